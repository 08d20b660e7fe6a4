package com.obvizo.v2.core.forms.fields

import android.app.DatePickerDialog
import android.content.Context
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings
import java.util.Calendar
import java.util.Locale

/** A date (yyyy-mm-dd) picked in a dialog opened by a tap */
open class GBFieldDatePicker(context: Context) : GBFieldCommon(context) {

    val valueTextView = GBTextView(context)

    init {
        addHeader()
        addView(valueTextView)
        // setPadding takes pixels, not dp.
        valueTextView.setPadding(0, 24, 0, 24)
        valueTextView.setOnClickListener { showPicker() }
    }

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        valueTextView.setGBSettingsFont(mSelectionBox.font)
        // Only the first placeholder; none gives no hint.
        valueTextView.hint = Settings.getGbsettingsSectionsFieldsPlaceholders(mSectionName, mFieldId).firstOrNull()
    }

    protected open fun showPicker() {
        val now = Calendar.getInstance()
        // The dialog's month is 0-based, hence +1. Locale.US keeps the digits ASCII.
        DatePickerDialog(context, { _, year, month, day -> valueTextView.text = "%04d-%02d-%02d".format(Locale.US, year, month + 1, day) },
            now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Filled means any text; the hint does not count.
     */
    override fun isFieldFilled() = valueTextView.text.isNotEmpty()

    override fun cleanField() {
        valueTextView.text = ""
    }

    override fun getFieldData(): String? = formatData(valueTextView.text.toString())
}
