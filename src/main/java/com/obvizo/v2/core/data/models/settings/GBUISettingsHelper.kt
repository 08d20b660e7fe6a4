/*
 * Maps the parsed shape and shadow settings one-to-one onto the UI kit's style objects and keeps
 * no state of its own.
 */
package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape

/** Turns the settings' models into the UI-kit's styles */
object GBUISettingsHelper {

    @JvmStatic
    fun buildGBUIShape(shape: GBSettingsShape) = GBUIShape(shape.type, shape.radius)

    /**
     * The isExternal flag picks the position enum. The colour int is wrapped in GBUIColor, and the
     * two offsets become one Offset.
     */
    @JvmStatic
    fun buildGBUIShadow(shadow: GBSettingsShadow) = GBUIShadow(
        shadow.enabled,
        if (shadow.isExternal) GBUIShadow.ShadowPosition.EXTERNAL else GBUIShadow.ShadowPosition.INTERNAL,
        GBUIColor(shadow.color),
        shadow.opacity,
        GBUIShadow.Offset(shadow.offsetX, shadow.offsetY),
        shadow.blur
    )
}
