/*
 * Draws a filled rounded-rectangle path whose paint carries an Android shadow layer, so the shadow
 * can be drawn directly onto any Canvas. setShadow turns shadow and shape settings into a corner
 * radius, border size, color, offsets and blur. Each of these shadow values is pushed into bgPaint
 * through setShadowLayer as soon as it changes. setShadowPosition must be called before onDraw,
 * because it builds shadowPath, and onDraw draws nothing while that path is null.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * GBVirtualShadow is able to set a programmatically shadow
 * and draw it with onDraw, which requires a Canvas
 */
class GBVirtualShadow private constructor() {
    private var shadowRadius = 0f

    /**
     * Setting the color re-applies the shadow layer with the current radius and offsets.
     */
    var shadowColor: Int = 0
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, shadowDy, value)
        }

    /** Initial background color of the view */
    private var backgroundClr = 0

    private var shadowDy = 0f

    private var shadowDx = 0f

    /** Border radius */
    var cornerRadius = 0f
        private set

    /** Size of border (strokeWeight)*/
    private var borderSize = 0

    private var mStartX: Int = 0
    private var mEndX: Int = 0
    private var mStartY: Int = 0
    private var mEndY: Int = 0
    var shadowPath: Path? = null
        private set

    /**
     * The fill color is read from backgroundClr at construction, when it is still 0.
     */
    private val bgPaint: Paint = Paint().apply {
        color = backgroundClr
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * Each of these setters stores its value and then re-applies all four current shadow values to
     * the paint.
     */
    fun setShadowRadius(shadowRadius: Float) {
        this.shadowRadius = shadowRadius
        updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    fun setShadowDx(shadowDx: Float) {
        this.shadowDx = shadowDx
        updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    fun setShadowDy(shadowDy: Float) {
        this.shadowDy = shadowDy
        updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int) {
        mStartX = startX
        mEndX = endX
        mStartY = startY
        mEndY = endY
        // Half the border size, using integer division, is added to a positive corner radius:
        // cornerRadius 8 with borderSize 3 gives 8 + 1 = 9. A radius of 0 or less is passed
        // through unchanged.
        val radius = if (cornerRadius > 0) cornerRadius + borderSize / 2 else cornerRadius
        shadowPath = GBUIShadowShapeUtils.roundedRect2(startX, startY, endX, endY, radius)
        updatePaintShadow()
    }

    /**
     * Apply the current shadow values to the paint
     */
    private fun updatePaintShadow() {
        updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    private fun updatePaintShadow(
        radius: Float,
        dx: Float,
        dy: Float,
        color: Int
    ) {
        bgPaint.setShadowLayer(radius, dx, dy, color)
    }

    fun onDraw(canvas: Canvas) {
        shadowPath?.let {
            canvas.drawPath(it, bgPaint)
        }
    }

    fun setShadow(
        shadow: GBSettingsShadow?,
        shape: GBSettingsShape?,
        defaultBorderSize: Int
    ) {
        // When shadow is null nothing is changed; a null shape falls back to a default
        // GBSettingsShape.
        shadow?.let {
            setShadow(GBUISettingsHelper.buildGBUIShadow(shadow), GBUISettingsHelper.buildGBUIShape(shape ?: GBSettingsShape()), defaultBorderSize)
        }
    }

    fun setShadow(
        shadow: GBUIShadow,
        shape: GBUIShape,
        defaultBorderSize: Int
    ) {
        cornerRadius = GBUiUtils.getRadiusForShape(GBApplication.getAppContext(), shape)
        borderSize = defaultBorderSize

        // Only an enabled shadow with EXTERNAL position gets a visible color, offset and blur; any
        // other case zeroes the color, radius and vertical offset.
        if (shadow.enabled && shadow.position == GBUIShadow.ShadowPosition.EXTERNAL) {
            // An opacity of exactly 1 is passed on as 0.99, and any other value is passed on
            // unchanged.
            val opacity = if (shadow.opacity == 1f) 0.99f else shadow.opacity
            shadowColor = GBUiUtils.addOpacityOnColor(shadow.color, opacity).toInt()
            // Offsets and blur are given in dp and converted to pixels before reaching the paint.
            setShadowDy(GBUiUtils.convertDpToPixel(shadow.offset?.y!!, GBApplication.getAppContext()))
            setShadowDx(GBUiUtils.convertDpToPixel(shadow.offset?.x!!, GBApplication.getAppContext()))
            setShadowRadius(GBUiUtils.convertDpToPixel(shadow.blur, GBApplication.getAppContext()))
        } else {
            shadowColor = 0
            setShadowRadius(0f)
            setShadowDy(0f)
        }


    }

    companion object {
        /**
         * Returns null unless both shadow and shape are given, so callers must handle a missing
         * shadow.
         */
        fun newInstance(shadow: GBSettingsShadow?, shape: GBSettingsShape?, defaultBorderSize: Int): GBVirtualShadow? {
            if (shadow != null && shape != null) {
                return GBVirtualShadow().apply {
                    setShadow(shadow, shape, defaultBorderSize)
                }
            }

            return null
        }
    }
}
