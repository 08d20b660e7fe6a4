package com.obvizo.v2.core.forms.fields

import android.app.TimePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Locale

/** A time (hh:mm) picked in a dialog opened by a tap */
class GBFieldTimePicker(context: Context?) : GBFieldDatePicker(context!!) {

    override fun showPicker() {
        val now = Calendar.getInstance()
        // A 24-hour dialog. Example: hour 9, minute 5 gives "09:05".
        TimePickerDialog(context, { _, hour, minute -> valueTextView.text = "%02d:%02d".format(Locale.US, hour, minute) },
            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
    }
}
