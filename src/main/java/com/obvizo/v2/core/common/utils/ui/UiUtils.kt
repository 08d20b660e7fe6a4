package com.obvizo.v2.core.common.utils.ui

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.view.View

object UiUtils {

    /** The view's bounds in its parent */
    @JvmStatic
    fun getViewBounds(view: View) = Rect(view.left, view.top, view.right, view.bottom)

    /** The colour with its alpha multiplied by opacity (0..1) */
    @JvmStatic
    fun addOpacity(color: Int, opacity: Float): Int = Color.argb(Math.round(Color.alpha(color) * opacity.coerceIn(0f, 1f)), Color.red(color), Color.green(color), Color.blue(color))

    @JvmStatic
    fun convertDpToPixel(dp: Int): Int = getPx(dp)
}

/** dp to pixels */
fun getPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
