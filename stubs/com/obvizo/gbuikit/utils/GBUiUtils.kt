// Stand-in for the maker's UI-kit (com.obvizo.gbuikit), which can't be had: colour and size helpers.
package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape

object GBUiUtils {

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun convertDpToPixel(dp: Int, context: Context): Float = convertDpToPixel(dp.toFloat(), context)

    @JvmStatic
    fun getRadiusForShape(context: Context, shape: GBUIShape): Float =
        if (shape.type == GBUIShape.ShapeType.SHARP) 0f else convertDpToPixel(shape.radius, context)

    /** The colour with its alpha replaced by opacity (0..1) */
    @JvmStatic
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): Int =
        Color.argb(Math.round(opacity.coerceIn(0f, 1f) * 255), Color.red(color.color), Color.green(color.color), Color.blue(color.color))

    /** Sets the clipping of the view's parents, up to until, so that the view may draw outside them */
    @JvmStatic
    fun setParentsClipsUntil(view: View, clip: Boolean, until: View) {
        var parent = view.parent as? ViewGroup
        while (parent != null) {
            parent.clipChildren = clip
            parent.clipToPadding = clip
            if (parent === until) break
            parent = parent.parent as? ViewGroup
        }
    }
}
