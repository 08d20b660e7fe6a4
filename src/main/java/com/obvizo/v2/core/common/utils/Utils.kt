package com.obvizo.v2.core.common.utils

import android.os.Build

object Utils {

    @JvmStatic
    fun isStringValid(text: CharSequence?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun has_API29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun has_API33(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
