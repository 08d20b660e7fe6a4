package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBottomClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink

/** The tab bar's link that opens the other menu */
class FloatingTabBarBottomOtherMenuIndicator(elementItem: FloatingTabBarBrowsingElementOtherMenuLink) :
    FloatingTabBarBottomClassicLinkIndicator(elementItem)
