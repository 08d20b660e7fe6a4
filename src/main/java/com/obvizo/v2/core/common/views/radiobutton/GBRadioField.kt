/*
 * Builds radio buttons from a list of strings, styled by the selection box set beforehand, and
 * selects or reads a choice by its text. setGBSettingsField has to come before setRadioButtonList,
 * because each button copies the box's colour and font when it is created.
 */
package com.obvizo.v2.core.common.views.radiobutton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

/** One choice among radio buttons, drawn with the section's selection-box settings */
class GBRadioField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    private var mSelectionBox = GBSettingsSelectionBox()

    val radioGroup: RadioGroup get() = this

    fun setGBSettingsField(selectionBox: GBSettingsSelectionBox, isRtl: Boolean) {
        mSelectionBox = selectionBox
        layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    fun setRadioButtonList(choices: List<String>) {
        removeAllViews()
        for (choice in choices) addView(RadioButton(context).apply {
            // A fresh id for each button lets check(id) select it and lets checkedRadioButtonId
            // find it.
            id = View.generateViewId()
            text = choice
            setTextColor(mSelectionBox.font.color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectionBox.font.size.toFloat())
            buttonTintList = ColorStateList.valueOf(mSelectionBox.color)
        })
    }

    /**
     * The first button whose text matches wins; with no match the selection stays as it was.
     */
    fun selectRadioButton(text: String) {
        (0 until childCount).map { getChildAt(it) as RadioButton }.firstOrNull { it.text == text }?.let { check(it.id) }
    }

    /**
     * With nothing checked the id is -1, the lookup gives null, and the result is an empty string.
     */
    fun getSelectedRadioText(): String = findViewById<RadioButton>(checkedRadioButtonId)?.text?.toString() ?: ""
}
