package com.obvizo.v2.core.common.utils.ui

import android.content.res.Resources
import android.graphics.Rect
import android.view.View

object UiUtils {

    /** The view's bounds in its parent */
    @JvmStatic
    fun getViewBounds(view: View) = Rect(view.left, view.top, view.right, view.bottom)
}

/** dp to pixels */
fun getPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
