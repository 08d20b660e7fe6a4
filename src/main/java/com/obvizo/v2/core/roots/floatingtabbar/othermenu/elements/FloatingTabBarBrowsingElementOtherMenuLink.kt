package com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink

/** The tab bar's link that opens the other menu: the settings' "otherMenu" gives its title and icon */
class FloatingTabBarBrowsingElementOtherMenuLink(node: JsonNode) :
    FloatingTabBarBrowsingElementClassicLink(node, false, ElementItemType.GBELEMENT_TABBAROTHERMENU)
