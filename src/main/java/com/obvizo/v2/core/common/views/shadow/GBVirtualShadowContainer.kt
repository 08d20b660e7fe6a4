package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * GBVirtualShadowContainer is based on GBUISingleChildView.
 * It draws the shadow of its child programmatically (shadow outside the view),
 * at draw level, using the child bounds.
 * Clipping is disabled so the shadow can be drawn outside the child.
 *
 * 2 main functions
 *  - **constructor** Main constructor
 *  - **setSettingsShadow(shadow: GBSettingsShadow, shape: GBSettingsShape)** Method to pass the shadow to draw
 *
 */
class GBVirtualShadowContainer : GBUISingleChildView {

    var virtualShadow: GBVirtualShadow? = null

    /**
     * Main Constructor
     * same parameters than a view constructor
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Shadows drawn outside the child would be cut off by the default child and padding
        // clipping.
        clipToPadding = false
        clipChildren = false
        // ViewGroups skip onDraw by default, so the shadow would never be drawn without this.
        setWillNotDraw(false)

    }


    /**
     * @param shadow (GBSettingsShadow) Class model defining the shadow
     * @param shape (GBSettingsShape) Class model defining the shape
     */
    fun setSettingsShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
        virtualShadow = GBVirtualShadow.newInstance(shadow, shape, 0)
    }

    override fun onDraw(canvas: Canvas) {
        // onDraw runs before the children are dispatched, so the child is painted over the
        // shadow's fill.
        super.onDraw(canvas)
        if (virtualShadow != null) {
            view?.let { currentView ->
                UiUtils.getViewBounds(currentView).apply {
                    // The position is rebuilt from the child's current bounds on every frame, so
                    // it follows layout changes.
                    virtualShadow?.setShadowPosition(left, right, top, bottom)
                }

                virtualShadow?.onDraw(canvas)
            }
        }
    }

}
