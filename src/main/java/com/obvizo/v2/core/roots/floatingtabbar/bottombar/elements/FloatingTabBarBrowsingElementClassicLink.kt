/*
 * Reads one link from its JSON node and resolves each style value in layers. The link's own
 * "style" object is tried first, then the settings of the place where it shows (tab bar or other
 * menu), then a hard-coded color. The place comes from isOnFullscreenMenu, which
 * BrowsingSettings.getBrowsingElements sets from the link's index. So the same node can get
 * different defaults on the bar and in the menu.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings

/**
 * A link to a section: {"type": "link" | "bag", "section", "title", "icon", "style": {…}}.
 * A "style" overrides the style of the place where the link shows
 */
open class FloatingTabBarBrowsingElementClassicLink(
    node: JsonNode,
    isOnFullscreenMenu: Boolean,
    type: ElementItemType = if (node.path("type").asText() == "bag") ElementItemType.GBELEMENT_BAG else ElementItemType.GBELEMENT_CLASSIC_LINK
) : GBBaseBrowsingElementItem(type, node.path("section").textValue(), isOnFullscreenMenu) {

    private val style: JsonNode? = node.get("style")
    /**
     * Runs after the superclass constructor, so browsingElementLocation already reflects
     * isOnFullscreenMenu. It must stay declared above the fields below, since Kotlin initialises
     * properties in declaration order and color() reads it.
     */
    private val defaults = BrowsingSettings.getLocationSettings(browsingElementLocation)

    val isOverridable = style != null
    val titleText: String? = node.path("title").textValue()
    val icon = node.path("icon").textValue()?.let { GBIcon(it) }
    val overridableTitlefont = GBSettingsFont(style?.get("titleFont"), defaults.get("titleFont"))
    val overridableIconNormalColor = color("iconColor", Color.GRAY)
    val overridableBackgroundColor = color("backgroundColor", Color.TRANSPARENT)
    val overridableSelectedBackgroundColor = color("selectedBackgroundColor", Color.LTGRAY)
    val bulletColor = color("bulletColor", Color.WHITE)
    val bulletBackgroundColor = color("bulletBackgroundColor", Color.RED)

    /**
     * The fallback handed to the lookup in the link's style is itself the lookup in the location's
     * settings, with the hard-coded default. For example, iconColor falls back to the location's
     * iconColor and then to Color.GRAY.
     */
    private fun color(key: String, default: Int) = Settings.getColor(style, key, Settings.getColor(defaults, key, default))
}
