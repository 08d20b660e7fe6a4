// Stand-in for the maker's UI-kit (com.obvizo.gbuikit), which can't be had: API level and text checks.
package com.obvizo.gbuikit.utils

import android.os.Build

object Utils {

    @JvmStatic
    fun hasPie_API28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun isStringValid(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
