/*
 * Kotlin shorthands: dp-to-pixel conversion through getPx, and padding setters that take all four
 * sides from a GBPadding or change only the bottom.
 */
package com.obvizo.v2.core.common.utils.ui

import android.view.View
import com.obvizo.v2.core.data.models.GBPadding

/** dp to pixels */
val Int.px: Int
    @JvmName("intPx") get() = getPx(this)

fun Int.getPx(): Int = getPx(this)

fun View.setPadding(padding: GBPadding) = setPadding(padding.paddingLeft, padding.paddingTop, padding.paddingRight, padding.paddingBottom)

fun View.setPaddingBottom(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, bottom)
