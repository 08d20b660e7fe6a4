/*
 * Paints a background behind this view's single child: a shadow that appears only outside a
 * rounded rectangle, the rectangle's fill, an optional drawable, and border strokes on selected
 * sides. onLayout stores the area to paint in drawingBounds, using either the child's bounds or
 * the view's own measured size, and onDraw paints every layer inside that area. Flags in
 * backgroundShapeInfo choose which corners are rounded, and flags in borderDrawInfo choose which
 * sides get a border. Call setSettingsShadow after setting borderSize, because it reads borderSize
 * at the time of the call.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

open class GBBackgroundViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GBUISingleChildView(context, attrs, defStyleAttr) {

    /**
     * Each corner flag here decides whether that corner uses cornerRadius or stays square, both in
     * the fill path and in the border arcs.
     */
    var backgroundShapeInfo = GBBackgroundShapeInfo()
    var borderDrawInfo = GBBorderInfo()

    // Setting a drawable clears the plain background color
    var backgroundDrawableObject: Drawable? = null
        set(value) {
            field = value
            // Setting null leaves bgColor as it is; assigning bgColor later turns the fill back on
            // beneath the drawable.
            if (value != null) {
                bgColor = 0
            }
        }
    var bgColor: Int = 0
        set(value) {
            field = value
            // Keeps the fill paint in step with the property, since drawing only reads bgPaint.
            bgPaint.color = value
        }
    var borderSize: Int = getPx(1)
        set(value) {
            field = value
            borderPaint.strokeWidth = value.toFloat()
            // A size of 0 or less keeps the previous offset. borderOffset changes only through
            // this setter, so the initial getPx(1) value leaves it at 0.
            if (field > 0) {
                // Strokes are centred on their line, so each line is moved in by half the width to
                // keep it inside the bounds; a size of 4 gives an offset of 2, and a left line at
                // left+2 covers left to left+4.
                borderOffset = field / 2
            }
        }
    var borderColor: Int = 0
        set(value) {
            field = value
            borderPaint.color = value
        }
    /**
     * Filled in by setSettingsShape; it stays 0 (square corners) until that is called.
     */
    private var cornerRadius: Float = 0f
    private var borderOffset = 0
    var virtualShadow: GBVirtualShadow? = null

    private val bgPaint = Paint().apply {
        color = bgColor
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint().apply {
        color = borderColor
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = borderSize.toFloat()
    }

    /**
     * When true and a child exists, the background follows the child's bounds instead of filling
     * the whole view.
     */
    var shouldDrawOnChild = true

    var drawingBounds = Rect()

    init {
        // Clears the will-not-draw flag so the framework calls onDraw, where all painting happens.
        setWillNotDraw(false)
    }

    fun setSettingsShape(shape: GBSettingsShape) {
        cornerRadius =
            GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
    }

    fun setSettingsShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
        // Passes the current borderSize, so a later change to borderSize does not reach the
        // shadow.
        virtualShadow =
            GBVirtualShadow.newInstance(shadow, shape, borderSize)
    }

    fun isBorderDisplayable(): Boolean {
        // Color 0 is fully transparent, so a border with that color counts as not shown even when
        // it has a width.
        return borderSize > 0 && borderColor != 0
    }

    private fun roundedRect2(
        left: Float, top: Float, right: Float,
        bottom: Float, borderRadius: Float
    ): Path {
        val path = Path()
        // A negative radius is clamped to 0, which gives square corners.
        val rx: Float = if (borderRadius < 0) 0f else borderRadius
        val rect = RectF(left, top, right, bottom)
        val topLeft = if (backgroundShapeInfo.shapeOnTopLeft) rx else 0f
        val topRight = if (backgroundShapeInfo.shapeOnTopRight) rx else 0f
        val bottomLeft = if(backgroundShapeInfo.shapeOnBottomLeft) rx else 0f
        val bottomRight = if(backgroundShapeInfo.shapeOnBottomRight) rx else 0f
        // The eight radii are x/y pairs going clockwise from the top-left corner: top-left,
        // top-right, bottom-right, bottom-left. With rx 10 and only the top flags set, the array
        // is 10,10,10,10,0,0,0,0.
        path.addRoundRect(
            rect,
            floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
            Path.Direction.CW
        )
        return path
    }

    /**
     * A side's line is shortened by cornerRadius at a corner only when the next side is also drawn
     * and that corner is rounded. Each arc is drawn by exactly one side (left draws top-left, top
     * draws top-right, right draws bottom-right, bottom draws bottom-left), so no corner is
     * stroked twice.
     */
    private fun drawBorder(canvas: Canvas) {

        //left
        if (borderDrawInfo.drawLeft) {
            val topMargin = if (borderDrawInfo.drawTop && backgroundShapeInfo.shapeOnTopLeft) cornerRadius else 0f
            val bottomMargin = if (borderDrawInfo.drawBottom && backgroundShapeInfo.shapeOnBottomLeft) cornerRadius else 0f
            canvas.drawLine(
                (drawingBounds.left + borderOffset).toFloat(),
                (drawingBounds.top.toFloat() + topMargin),
                (drawingBounds.left + borderOffset).toFloat(),
                (drawingBounds.bottom - bottomMargin),
                borderPaint
            )
            if (borderDrawInfo.drawTop && backgroundShapeInfo.shapeOnTopLeft) {
                // The oval is 2*cornerRadius square, inset by borderOffset; starting at 180° and
                // sweeping 90° goes from the left edge up to the top.
                canvas.drawArc(
                    (drawingBounds.left + borderOffset).toFloat(),
                    (drawingBounds.top + borderOffset).toFloat(),
                    drawingBounds.left + borderOffset + cornerRadius * 2,
                    drawingBounds.top + borderOffset + cornerRadius * 2,
                    180f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }


        //top
        if (borderDrawInfo.drawTop) {
            val leftMargin: Float = if (borderDrawInfo.drawLeft && backgroundShapeInfo.shapeOnTopLeft) cornerRadius else 0f
            val rightMargin: Float = if (borderDrawInfo.drawRight && backgroundShapeInfo.shapeOnTopRight) cornerRadius else 0f
            canvas.drawLine(
                drawingBounds.left.toFloat() + leftMargin,
                (drawingBounds.top + borderOffset).toFloat(),
                (drawingBounds.right - rightMargin),
                (drawingBounds.top + borderOffset).toFloat(),
                borderPaint
            )
            if (borderDrawInfo.drawRight && backgroundShapeInfo.shapeOnTopRight) {
                // Starting at 0° with a sweep of -90° goes counter-clockwise from the right edge
                // up to the top.
                canvas.drawArc(
                    (drawingBounds.right - borderOffset - cornerRadius * 2),
                    (drawingBounds.top + borderOffset).toFloat(),
                    (drawingBounds.right - borderOffset).toFloat(),
                    drawingBounds.top + borderOffset + cornerRadius * 2,
                    0f,
                    -90f,
                    false,
                    borderPaint
                )
            }


        }
        //right
        if (borderDrawInfo.drawRight) {
            val topMargin: Float = if (borderDrawInfo.drawTop && backgroundShapeInfo.shapeOnTopRight) cornerRadius else 0f
            val bottomMargin: Float = if (borderDrawInfo.drawBottom && backgroundShapeInfo.shapeOnBottomRight) cornerRadius else 0f
            canvas.drawLine(
                (drawingBounds.right - borderOffset).toFloat(),
                drawingBounds.top.toFloat() + topMargin,
                (drawingBounds.right - borderOffset).toFloat(),
                drawingBounds.bottom - bottomMargin,
                borderPaint
            )
            if (borderDrawInfo.drawBottom && backgroundShapeInfo.shapeOnBottomRight) {
                // Sweeps from the right edge (0°) down to the bottom (90°).
                canvas.drawArc(
                    (drawingBounds.right - borderOffset - cornerRadius * 2),
                    (drawingBounds.bottom - borderOffset - cornerRadius * 2),
                    (drawingBounds.right - borderOffset).toFloat(),
                    (drawingBounds.bottom - borderOffset).toFloat(),
                    0f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }

        //bottom
        if (borderDrawInfo.drawBottom) {
            val leftMargin: Float = if (borderDrawInfo.drawLeft && backgroundShapeInfo.shapeOnBottomLeft) cornerRadius else 0f
            val rightMargin: Float = if (borderDrawInfo.drawRight && backgroundShapeInfo.shapeOnBottomRight) cornerRadius else 0f
            canvas.drawLine(
                drawingBounds.left.toFloat() + leftMargin,
                (drawingBounds.bottom - borderOffset).toFloat(),
                (drawingBounds.right - rightMargin),
                (drawingBounds.bottom - borderOffset).toFloat(),
                borderPaint
            )
            if (borderDrawInfo.drawLeft && backgroundShapeInfo.shapeOnBottomLeft) {
                // Sweeps from the bottom (90°) round to the left edge (180°).
                canvas.drawArc(
                    (drawingBounds.left + borderOffset).toFloat(),
                    (drawingBounds.bottom - borderOffset - cornerRadius * 2),
                    drawingBounds.left + borderOffset + cornerRadius * 2,
                    (drawingBounds.bottom - borderOffset).toFloat(),
                    90f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }


    }


    private fun drawComponents(canvas: Canvas) {
        val actualShape: Path = roundedRect2(
            drawingBounds.left.toFloat(),
            drawingBounds.top.toFloat(),
            drawingBounds.right.toFloat(),
            drawingBounds.bottom.toFloat(),
            cornerRadius + (if (isBorderDisplayable()) borderSize else 0)
        )
        // The clip set below applies only to the shadow; restore removes it so the fill, drawable
        // and border are not clipped.
        canvas.save()

        // clipOutPath exists from API 26; older versions use clipPath with DIFFERENCE, which
        // leaves the same area outside the shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(actualShape)
        } else {
            canvas.clipPath(actualShape, Region.Op.DIFFERENCE)
        }
        // The shadow is placed again on every draw, so it follows the bounds from the latest
        // layout.
        virtualShadow?.setShadowPosition(
            drawingBounds.left,
            drawingBounds.right,
            drawingBounds.top,
            drawingBounds.bottom
        )
        virtualShadow?.onDraw(canvas)
        canvas.restore()

        // Drawn after restore, so the fill covers the shape that the shadow was kept out of.
        canvas.drawPath(actualShape, bgPaint)

        // The drawable is stretched to the full rectangular bounds and is not clipped to the
        // rounded corners; the border drawn next sits on top of it.
        backgroundDrawableObject?.bounds = drawingBounds

        backgroundDrawableObject?.draw(canvas)
        drawBorder(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The child's bounds come from UiUtils and replace the Rect object, while the else branch
        // writes into the existing one.
        if (shouldDrawOnChild && this.view != null) {
            drawingBounds = UiUtils.getViewBounds(this.view)
        } else {
            // With no child, or with child tracking off, the whole view from 0,0 to its measured
            // size is painted.
            drawingBounds.apply {
                this.left = 0
                this.top = 0
                this.right = measuredWidth
                this.bottom = measuredHeight
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The framework calls onDraw before it draws children, so all these layers end up beneath
        // the child.
        drawComponents(canvas)
    }

}
