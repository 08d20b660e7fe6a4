package com.obvizo.v2.core.common.utils.ui

/** dp to pixels */
val Int.px: Int
    @JvmName("intPx") get() = getPx(this)
