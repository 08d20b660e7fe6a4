/*
 * A FrameLayout with an isRtl flag, set through the property or through setIsRtl, that also
 * switches the layout direction at once, so its children are laid out right to left when it is
 * true.
 */
package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout laid out right to left when isRtl */
open class GBFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var isRtl = false
        set(value) {
            field = value
            layoutDirection = if (value) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        }

    fun setIsRtl(rtl: Boolean) {
        isRtl = rtl
    }
}
