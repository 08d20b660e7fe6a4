package com.obvizo.v2.core.roots

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink
import com.obvizo.v2.data.Settings

/** The settings' "browsing": the links to the sections and where they show */
object BrowsingSettings {

    enum class GBBrowsingModeType { BROWSING_MODE_FLOATINGTABBAR }

    private val browsing: JsonNode get() = Settings.root.path("browsing")

    /** The style of the tab bar or of the other menu */
    fun getLocationSettings(location: GBBaseBrowsingElementItem.ElementLocation): JsonNode =
        browsing.path(if (location == GBBaseBrowsingElementItem.ElementLocation.OTHER_MENU) "otherMenu" else "tabbar")

    /**
     * The links in their order: past tabbarMaxItems, the last places of the bar go to the other menu,
     * reached by an other-menu link at the end of the bar
     */
    fun getBrowsingElements(): List<FloatingTabBarBrowsingElementClassicLink> {
        val nodes = browsing.path("elements").toList()
        val maxItems = browsing.path("tabbarMaxItems").asInt(5)
        val onBar = if (nodes.size > maxItems) maxItems - 1 else nodes.size
        val elements = nodes.mapIndexed { i, node -> FloatingTabBarBrowsingElementClassicLink(node, i >= onBar) }.toMutableList()
        if (onBar < nodes.size) {
            elements.add(onBar, FloatingTabBarBrowsingElementOtherMenuLink(browsing.path("otherMenu")))
        }
        return elements
    }
}
