/*
 * A Spinner field whose first row is the placeholder and whose other rows are the configured
 * choices. Position 0 means nothing has been chosen.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.obvizo.v2.data.Settings

/** One choice from a list, under an empty first row (its placeholder) */
class GBFieldDropdown(context: Context) : GBFieldCommon(context) {

    val spinner = Spinner(context)

    init {
        addHeader()
        addView(spinner)
    }

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        // The placeholder row is always added, as an empty row when there is none. The choices
        // therefore always start at position 1.
        val rows = listOf(Settings.getGbsettingsSectionsFieldsPlaceholders(mSectionName, mFieldId).firstOrNull() ?: "") +
                Settings.getGbsettingsSectionsFieldsChoices(mSectionName, mFieldId)
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, rows)
    }

    override fun isFieldFilled() = spinner.selectedItemPosition > 0

    override fun cleanField() = spinner.setSelection(0)

    /**
     * With the placeholder selected, formatData gets "" and the field sends nothing.
     */
    override fun getFieldData(): String? = formatData(if (isFieldFilled()) spinner.selectedItem.toString() else "")
}
