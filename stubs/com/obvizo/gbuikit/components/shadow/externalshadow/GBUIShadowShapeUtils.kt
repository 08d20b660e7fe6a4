// Stand-in for the maker's UI-kit (com.obvizo.gbuikit), which can't be had: shadow shapes.
package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF

object GBUIShadowShapeUtils {

    /** A rectangle with all four corners rounded by radius */
    @JvmStatic
    fun roundedRect2(left: Int, top: Int, right: Int, bottom: Int, radius: Float): Path = Path().apply {
        addRoundRect(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()), radius, radius, Path.Direction.CW)
    }
}
