package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/** A form field: its settings, the checks before sending and its JSON data ("id":"value") */
abstract class GBFieldCommon @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var formsFieldType: SettingsConstants.FormsFieldType? = null
    protected var mSectionId: String? = null
    protected var fieldId: String? = null
    protected var mId = ""
    protected var mIsRequired = false
    protected var mInstructions: String? = null
    protected var mIsRtl = false
    protected var mIsLastField = false
    protected var mSelectionBox = GBSettingsSelectionBox()

    /** Title and instructions above the field's inputs, for the fields that add one */
    protected var mHeader: GBFormFieldBreak? = null

    init {
        orientation = VERTICAL
        layoutParams = generateDefaultLayoutParams()
        setPadding(0, 0, 0, getPx(16))
    }

    override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    protected fun addHeader() {
        mHeader = GBFormFieldBreak(context).also {
            it.setPadding(0, 0, 0, getPx(4))
            addView(it)
        }
    }

    open fun initField(mSectionName: String?, mFieldId: String?) {
        mSectionId = mSectionName
        fieldId = mFieldId
        mId = mFieldId ?: ""
        formsFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(mSectionName, mFieldId)
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(mSectionName, mFieldId)
        mInstructions = Settings.getGbsettingsSectionsFieldsInstructions(mSectionName, mFieldId)
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionName)
        mSelectionBox = GBSettingsSelectionBox(Settings.getGbsettingsSectionsCheckbox(mSectionName))
        layoutDirection = if (mIsRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        mHeader?.initField(mSectionName, mFieldId)
    }

    fun setIsLastField(isLastField: Boolean) {
        mIsLastField = isLastField
        manageLastField()
    }

    open fun manageLastField() {}

    abstract fun isFieldFilled(): Boolean

    /** The value fits the field's kind; an empty value fits */
    open fun isRegexOK(): Boolean = true

    /** Colours the title with the error colour and shakes it */
    open fun animateFieldError() {
        val header = mHeader ?: return
        header.titleTextView.setTextColor(mSelectionBox.errorColor)
        GBUIViewAnimator.init(header).bounce(GBUiUtils.convertDpToPixel(5, context) * (if (mIsRtl) -1F else 1F), 0F).duration(300).build().play()
    }

    /** Before sending: a required field is filled and the value fits; else the field plays its error */
    fun checkField(): Boolean {
        mHeader?.let { it.titleTextView.setTextColor(it.titleTextColor) }
        val isValid = (!mIsRequired || isFieldFilled()) && isRegexOK()
        if (!isValid) animateFieldError()
        return isValid
    }

    abstract fun cleanField()

    /** "id":"value", or "" when there is no value */
    abstract fun getFieldData(): String?

    protected fun formatData(value: String?): String = if (value.isNullOrEmpty()) "" else "\"${cleanQuotes(mId)}\":\"${cleanQuotes(value)}\""

    /** The text escaped to sit between a JSON string's quotes */
    protected fun cleanQuotes(data: String): String = data.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
}
