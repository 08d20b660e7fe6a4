/*
 * Builds a form field that shows a title and helper header above a group of radio choices taken
 * from the settings for one section and field. initField must run after construction. It styles
 * the header and the group, fills the choices, may shuffle them and preselects a default.
 * isFieldFilled only checks that some button is checked. animateFieldError tints and bounces the
 * header, and the group's change listener removes the tint on the next selection. getFieldData
 * returns the chosen text as one JSON key-value fragment, or an empty string when nothing is
 * chosen.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.radiobutton.GBRadioField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.data.Settings

class GBFormFieldRadio : GBFieldCommon {

    // -------------------------------------------- VARIABLES --------------------------------------------

    private lateinit var radioTitleBreak : GBFormFieldBreak
    private lateinit var radioField : GBRadioField
    /**
     * Every constructor inflates this layout into the view, and the two children found in it fill
     * the lateinit fields above.
     */
    private val ID = R.layout.form_radio_field

    private var choicesArray : ArrayList<String>? = null
    /**
     * Index of the preselected choice in the configured order; -1 means there is no default.
     */
    private var defaultChoice = -1
    /**
     * Text of the default choice. It is kept because a shuffle would make the index point at a
     * different button.
     */
    private var defaultChoiceText = ""
    private var errorColor : GBUIColor? = null
    /**
     * Set by animateFieldError and cleared by the first selection change after it, which is when
     * the header colors are restored.
     */
    private var isError = false


    // -------------------------------------------- CONSTRUCTOR ------------------------------------------

    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot true makes the layout a child of this view, so findViewById
        // below can reach its children.
        LayoutInflater.from(context).inflate(ID, this, true)
        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }

    constructor(context: Context, attrs : AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this, true)
        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }

    constructor(context: Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }


    // -------------------------------------------- ABSTRACTS --------------------------------------------

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        this.setPadding(0, 0, 0, UiUtils.convertDpToPixel(30F))

        // Styling for both the radio group and its header comes from the section's checkbox
        // settings.
        val selectionBox = GBSettingsSelectionBox(Settings.getGbsettingsSectionsCheckbox(mSectionName))
        errorColor = GBUIColor(selectionBox.errorColor)
        radioField.setGBSettingsField(selectionBox, mIsRtl)

        radioTitleBreak.initField(mSectionName, mFieldId)
        radioTitleBreak.updateTitleFont(selectionBox.headerTitleFont)
        radioTitleBreak.updateHelperFont(selectionBox.headerHelperFont)
        radioTitleBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14F, context))

        // Field Title
        val fieldTitle = Settings.getGbsettingsSectionsFieldsTitle(mSectionName, mFieldId, mIsRequired)
        // When the title or helper is hidden, changeTitleBreakColors also skips it, because it
        // only recolors visible text.
        if (Utils.isStringValid(fieldTitle)) {
            radioTitleBreak.titleTextView.visibility = View.VISIBLE
            radioTitleBreak.titleTextView.text = fieldTitle
        } else {
            radioTitleBreak.titleTextView.visibility = View.GONE
        }

        // Helper Text
        if (Utils.isStringValid(mInstructions)) {
            radioTitleBreak.helperTextView.visibility = View.VISIBLE
            radioTitleBreak.helperTextView.text = mInstructions
        } else {
            radioTitleBreak.helperTextView.visibility = View.GONE
        }

        manageRadioButtons(mSectionName)
    }

    override fun manageLastField() {
        // No data to edit here
    }

    override fun isFieldFilled(): Boolean {
        // A RadioGroup reports -1 when no button is checked.
        return (radioField.radioGroup.checkedRadioButtonId != -1)
    }

    override fun animateFieldError() {
        // Title Break Error Colors
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        playErrorAnimation()
        isError = true
    }

    private fun playErrorAnimation() {
        // The 5dp bounce offset is negated in RTL so the shake runs toward the other side; the
        // animation duration is 300.
        val translateFactor = if (mIsRtl) -1F else 1F
        GBUIViewAnimator.init(radioTitleBreak)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * translateFactor, 0F)
                .duration(300).build().play()
    }

    private fun changeTitleBreakColors(titleColor : Int?, helperColor: Int?) {
        if (radioTitleBreak.titleTextView.visibility == View.VISIBLE && titleColor != null) {
            radioTitleBreak.titleTextView.setTextColor(titleColor)
        }
        if (radioTitleBreak.helperTextView.visibility == View.VISIBLE && helperColor != null) {
            radioTitleBreak.helperTextView.setTextColor(helperColor)
        }
    }

    override fun isRegexOK(): Boolean {
        // A radio choice has no free text, so there is nothing to match.
        return true
    }

    override fun cleanField() {
        // Resets to the default by its text rather than its index, since the buttons may be
        // shuffled. Without a default, the group is cleared.
        if (defaultChoice != -1 && choicesArray != null) {
            radioField.selectRadioButton(defaultChoiceText)
        } else {
            radioField.radioGroup.clearCheck()
        }
    }

    override fun getFieldData(): String {
        val data = radioField.getSelectedRadioText()

        // An empty result means nothing is selected, so the field adds no fragment.
        if (Utils.isStringValid(data)) {
            return formatToJson(data)
        } else {
            return ""
        }
    }

    private fun formatToJson(data : String) : String {
        val cleanData = cleanQuotes(data)
        // The fragment has no surrounding braces. For example, mId "size" and the selection
        // "Large" give "size":"Large" with the quotes.
        return "\"${mId}\":\"${cleanData}\""
    }


    // -------------------------------------------- PRIVATES --------------------------------------------

    private fun manageRadioButtons(mSectionName: String?) {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionName, fieldId)
        defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(mSectionName, fieldId)

        // Add choices into ArrayList
        choicesArray = arrayListOf<String>()
        for (choice in choices) choicesArray?.add(choice)
        // Read before the shuffle. With choices A, B, C and default 1 the text is "B", and B stays
        // preselected wherever the shuffle moves it.
        if (defaultChoice != -1) defaultChoiceText = choicesArray!![defaultChoice]

        // Check if there is a random order
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(mSectionName, fieldId)) {
            choicesArray?.shuffle()
        }

        if (choicesArray != null) {
            radioField.setRadioButtonList(choicesArray!!)

            if (defaultChoice != -1) {
                radioField.selectRadioButton(defaultChoiceText)
            }
        }

        // Any change after an error restores the header's own title and helper colors and clears
        // isError, so later changes leave the colors alone.
        radioField.radioGroup.setOnCheckedChangeListener { _, _ ->
            if (isError) {
                isError = false
                changeTitleBreakColors(radioTitleBreak.titleTextColor, radioTitleBreak.helperTextColor)
            }
        }
    }
}
