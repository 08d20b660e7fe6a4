/*
 * Holds a flag telling whether dragging is allowed, and draws its background only below a top
 * margin, leaving the strip above it unpainted.
 */
package com.obvizo.v2.core.common.views.dragview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/** The detail's content: it may be dragged down; its background starts under the navbar */
class GBDragLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var isDragEnabled = false
        private set
    private var mBackgroundTopMargin = 0

    fun setIsDragEnabled(enabled: Boolean) {
        isDragEnabled = enabled
    }

    fun setBackgroundTopMargin(margin: Int) {
        mBackgroundTopMargin = margin
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        // Bounds are reset on each draw, so a margin change needs only the invalidate that its
        // setter already makes.
        background?.setBounds(0, mBackgroundTopMargin, width, height)
        super.draw(canvas)
    }
}
