/*
 * Builds a fixed stack of nested layouts, outermost first: this frame, the widget background, a
 * padded widget content frame, the cell background, and the cell content that subclasses fill.
 * initUI stores the parameters, then runs findViews, sets the widget background colour, and calls
 * applyBorder, applyShape and applyShadow in that order. Subclasses override these hooks and use
 * the manage helpers to style either background. Clipping is off down to the cell background so
 * the cell's shadow is not cut, and the ShadowDecorator properties hold shadow state for the whole
 * widget.
 */
package com.obvizo.v2.core.widgets.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters

/** A widget's cell: the widget's background (shape, border, paddings) around the cell's own background and content */
abstract class WidgetGrenadineCommonCell<T : WidgetCommonBaseUIParameters>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), ShadowDecorator {

    /**
     * The outermost background: setBgColor, manageWidgetShape and manageWidgetBorder act on it.
     */
    val mWidgetBackgroundView = GBBackgroundViewV2(context)
    /**
     * setWidgetPaddings pads this frame, which insets the cell background from the widget
     * background.
     */
    private val mWidgetContent = FrameLayout(context)
    /**
     * The cell's own background; manageCellShape, manageCellBorder and manageCellShadow act on it.
     */
    val cellBackgroundView = GBBackgroundViewV2(context)
    val cellContent: ViewGroup = FrameLayout(context)
    /**
     * Set only by initUI; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var uiParameters: T
        private set

    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListInfo? = null

    // Also called as methods; the names keep off the properties' setters
    @JvmName("assignGlobalVirtualShadow")
    fun setGlobalVirtualShadow(shadow: GBVirtualShadow?) { globalVirtualShadow = shadow }

    @JvmName("assignGlobalShadowListInfo")
    fun setGlobalShadowListInfo(info: ShadowListInfo?) { globalShadowListInfo = info }

    /**
     * The views are nested innermost first; each one is full width and wraps its height, so the
     * cell's height follows its content.
     */
    init {
        cellBackgroundView.addView(cellContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mWidgetContent.addView(cellBackgroundView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mWidgetBackgroundView.addView(mWidgetContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(mWidgetBackgroundView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // setWidgetMargins casts to MarginLayoutParams, and this assignment is what makes that
        // cast hold.
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // the cell's shadow is drawn around it
        clipChildren = false
        // Every ancestor of the cell background must also stop clipping, or the shadow would be
        // cut off at that ancestor's bounds.
        mWidgetBackgroundView.clipChildren = false
        mWidgetContent.clipChildren = false
    }

    /**
     * A hook that runs inside initUI after uiParameters is set and before any styling hook, so
     * overrides can look up their views first.
     */
    open fun findViews() {}

    /**
     * The parameters are stored first so that findViews and the apply hooks can read them.
     */
    open fun initUI(uiParameters: T) {
        this.uiParameters = uiParameters
        findViews()
        setBgColor(uiParameters.mWidgetBackgroundColor)
        applyBorder()
        applyShape()
        applyShadow()
    }

    /**
     * The apply hooks do nothing here; subclasses fill them using the manage helpers.
     */
    open fun applyBorder() {}

    open fun applyShape() {}

    open fun applyShadow() {}

    /** The widget's background colour */
    fun setBgColor(color: Int) {
        mWidgetBackgroundView.bgColor = color
    }

    fun setWidgetMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // The whole params object is assigned back because setting layoutParams requests a new
        // layout, while changing the margins in place would not.
        layoutParams = (layoutParams as MarginLayoutParams).apply { setMargins(left, top, right, bottom) }
    }

    /**
     * The padding goes on the inner content frame, not on the widget background.
     */
    fun setWidgetPaddings(left: Int, top: Int, right: Int, bottom: Int) = mWidgetContent.setPadding(left, top, right, bottom)

    fun manageWidgetShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) = mWidgetBackgroundView.useShape(shape, shapeInfo)

    fun manageCellShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) = cellBackgroundView.useShape(shape, shapeInfo)

    fun manageWidgetBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo) = mWidgetBackgroundView.useBorder(border, borderInfo)

    fun manageCellBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo) = cellBackgroundView.useBorder(border, borderInfo)

    fun manageCellShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        cellBackgroundView.virtualShadow = GBVirtualShadow.newInstance(shadow, shape, 0)
    }

    private fun GBBackgroundViewV2.useShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
        // A null shape is swapped for a default GBSettingsShape, so the view always receives a
        // shape object.
        setSettingsShape(shape ?: GBSettingsShape())
        backgroundShapeInfo = shapeInfo
        invalidate()
    }

    private fun GBBackgroundViewV2.useBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo) {
        borderColor = border.color
        // The border size is passed through getPx before the view gets it.
        borderSize = getPx(border.size)
        borderDrawInfo = borderInfo
        // invalidate redraws the view with the new border values, just as useShape does.
        invalidate()
    }
}
