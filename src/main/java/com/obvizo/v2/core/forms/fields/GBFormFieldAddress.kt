/*
 * Builds one single-line EditText per placeholder on each initField. For sending, the filled lines
 * are joined.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.obvizo.v2.data.Settings

/** An address: one line per placeholder of the settings (street, city, …), sent joined by ", " */
class GBFormFieldAddress(context: Context) : GBFieldCommon(context) {

    val lines = arrayListOf<EditText>()

    init {
        addHeader()
    }

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        lines.forEach { removeView(it) }
        lines.clear()
        // With no placeholders, one line without a hint is still created, so the field always has
        // an input.
        for (placeholder in Settings.getGbsettingsSectionsFieldsPlaceholders(mSectionName, mFieldId).ifEmpty { listOf("") }) lines.add(EditText(context).apply {
            hint = placeholder
            setSingleLine()
            setTextColor(mSelectionBox.font.color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectionBox.font.size.toFloat())
            addView(this)
        })
    }

    override fun manageLastField() {
        // Only the last line gets Done or Next, and earlier lines keep their default action.
        lines.lastOrNull()?.imeOptions = if (mIsLastField) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
    }

    /**
     * One non-blank line is enough for the field to count as filled.
     */
    override fun isFieldFilled() = lines.any { it.text.isNotBlank() }

    override fun cleanField() = lines.forEach { it.setText("") }

    /**
     * Blank lines are skipped. For example, "street", "" and "city" send "street, city".
     */
    override fun getFieldData(): String? = formatData(lines.map { it.text.toString().trim() }.filter { it.isNotEmpty() }.joinToString(", "))
}
