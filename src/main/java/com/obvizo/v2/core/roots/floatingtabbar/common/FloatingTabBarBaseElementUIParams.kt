/*
 * Holds the styling that one location gives all of its links. generateParameters fills it from
 * BrowsingSettings; until then the fields keep their built-in defaults.
 */
package com.obvizo.v2.core.roots.floatingtabbar.common

import android.graphics.Color
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings

/** The style of the links where they show: the settings' "tabbar" or "otherMenu" */
class FloatingTabBarBaseElementUIParams : BaseUIParameters() {

    var otherOverridableTitleFont = GBSettingsFont()
    var otherOverridableIconNormalColor = Color.GRAY
    var otherCellBackgroundColor = Color.TRANSPARENT
    var otherShowIcon = true

    /**
     * Changes and returns this same instance, so it can be chained after the constructor; the type
     * argument is not read. Each color lookup gets the field's current value as its fallback.
     */
    fun generateParameters(
        type: BrowsingSettings.GBBrowsingModeType,
        location: GBBaseBrowsingElementItem.ElementLocation
    ): FloatingTabBarBaseElementUIParams {
        val settings = BrowsingSettings.getLocationSettings(location)
        otherOverridableTitleFont = GBSettingsFont(settings.get("titleFont"))
        otherOverridableIconNormalColor = Settings.getColor(settings, "iconColor", otherOverridableIconNormalColor)
        otherCellBackgroundColor = Settings.getColor(settings, "cellBackgroundColor", otherCellBackgroundColor)
        // A missing showIcon counts as true.
        otherShowIcon = settings.path("showIcon").asBoolean(true)
        return this
    }
}
