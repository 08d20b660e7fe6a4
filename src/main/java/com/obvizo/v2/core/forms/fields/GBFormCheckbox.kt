/*
 * Builds one CheckBox per configured choice on each initField, styled from the selection box's
 * font and colour.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.CheckBox
import com.obvizo.v2.data.Settings

/** Choices of which any may be checked; its data lists the checked ones */
class GBFormCheckbox(context: Context) : GBFieldCommon(context) {

    private val mCheckBoxes = arrayListOf<CheckBox>()

    init {
        addHeader()
    }

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        // The old boxes are removed first, so calling initField again does not stack a second set
        // of boxes under the header.
        mCheckBoxes.forEach { removeView(it) }
        mCheckBoxes.clear()
        for (choice in Settings.getGbsettingsSectionsFieldsChoices(mSectionName, mFieldId)) mCheckBoxes.add(CheckBox(context).apply {
            text = choice
            setTextColor(mSelectionBox.font.color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectionBox.font.size.toFloat())
            buttonTintList = ColorStateList.valueOf(mSelectionBox.color)
            addView(this)
        })
    }

    override fun isFieldFilled() = mCheckBoxes.any { it.isChecked }

    override fun cleanField() = mCheckBoxes.forEach { it.isChecked = false }

    /**
     * Lists the checked labels in display order. For example, A and C checked out of A, B, C gives
     * "A, C", and with none checked the field sends nothing.
     */
    override fun getFieldData(): String? = formatData(mCheckBoxes.filter { it.isChecked }.joinToString(", ") { it.text })
}
