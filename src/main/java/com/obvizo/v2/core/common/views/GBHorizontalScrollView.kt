/*
 * Lets each side's fading edge be switched off. The two flags, both true by default, decide
 * whether the overrides pass on the scroll view's own strength or report none.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/** A HorizontalScrollView whose left and right fading edges can be turned off one by one */
open class GBHorizontalScrollView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    private var mLeftFadingEdge = true
    private var mRightFadingEdge = true

    fun setEnableLeftFadingEdge(enabled: Boolean) {
        mLeftFadingEdge = enabled
    }

    fun setEnableRightFadingEdge(enabled: Boolean) {
        mRightFadingEdge = enabled
    }

    /**
     * A strength of 0 draws no fade on that side; since the setters do not invalidate, a change
     * shows at the next draw.
     */
    override fun getLeftFadingEdgeStrength() = if (mLeftFadingEdge) super.getLeftFadingEdgeStrength() else 0f

    override fun getRightFadingEdgeStrength() = if (mRightFadingEdge) super.getRightFadingEdgeStrength() else 0f
}
