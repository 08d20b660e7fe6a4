/*
 * Shows a title and instructions, either as a field of its own or as the header the other fields
 * add. It keeps its fonts' colours so that checkField can restore the title colour after
 * animateFieldError changed it.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/** A section break: a title and its instructions, also the header of the other fields */
class GBFormFieldBreak @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBFieldCommon(context, attrs) {

    /**
     * Views are added in declaration order, so the title sits above the helper text.
     */
    val titleTextView = GBTextView(context).also { addView(it) }
    val helperTextView = GBTextView(context).also { addView(it) }
    /**
     * The title's normal colour, which checkField restores. It stays 0 until updateTitleFont runs.
     */
    var titleTextColor = 0
    var helperTextColor = 0

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        updateTitleFont(mSelectionBox.headerTitleFont)
        updateHelperFont(mSelectionBox.headerHelperFont)
        // The title depends on the required flag, and the instructions come from mInstructions.
        // The base initField must run first because it sets both.
        val title = Settings.getGbsettingsSectionsFieldsTitle(mSectionName, mFieldId, mIsRequired)
        titleTextView.text = title
        // An empty title or empty instructions hides its view, so it takes no space.
        titleTextView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        helperTextView.text = mInstructions
        helperTextView.visibility = if (mInstructions.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun updateTitleFont(font: GBSettingsFont) {
        titleTextView.setGBSettingsFont(font)
        titleTextColor = font.color
    }

    fun updateHelperFont(font: GBSettingsFont) {
        helperTextView.setGBSettingsFont(font)
        helperTextColor = font.color
    }

    /**
     * Always counts as filled and sends nothing, so a break never blocks a form or adds data to
     * it.
     */
    override fun isFieldFilled() = true

    override fun cleanField() {}

    override fun getFieldData(): String? = ""
}
