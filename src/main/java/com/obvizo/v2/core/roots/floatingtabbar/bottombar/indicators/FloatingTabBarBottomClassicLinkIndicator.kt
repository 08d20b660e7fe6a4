/*
 * Reuses the other menu's classic-link indicator for the tab bar and changes only the cell it
 * creates. The cell is built with its tab bar flag set, which stacks the icon over the title with
 * tighter padding and takes the tab bar's selected color.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView

/** A link of the tab bar: the menu's cell, laid out for the bar */
open class FloatingTabBarBottomClassicLinkIndicator(elementItem: FloatingTabBarBrowsingElementClassicLink) :
    FloatingTabBarFullscreenClassicLinkIndicator(elementItem) {

    override fun getViewCell(context: Context, viewGroup: ViewGroup?) = FloatingTabBarFullscreenElementView(context, true)
}
