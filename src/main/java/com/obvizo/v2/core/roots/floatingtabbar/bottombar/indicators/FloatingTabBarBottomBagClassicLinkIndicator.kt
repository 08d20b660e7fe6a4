/*
 * Shows the bag link in the tab bar by handing every refresh to a bag indicator built for the same
 * element, instead of the inherited classic-link refresh. The delegate keeps its own
 * isSelectedItem. setSelectedSection only walks the adapter's own indicators and cannot reach it,
 * so the flag is copied across before each refresh.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenBagClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView

/** The bag's link of the tab bar: refreshed as the menu's bag cell, with the bag's quantity on its badge */
class FloatingTabBarBottomBagClassicLinkIndicator(elementItem: FloatingTabBarBrowsingElementClassicLink) :
    FloatingTabBarBottomClassicLinkIndicator(elementItem) {

    /**
     * Never added to an adapter; it only refreshes the holder passed to this indicator, which gets
     * its view from this class's getViewCell.
     */
    private val mBagIndicator = FloatingTabBarFullscreenBagClassicLinkIndicator(elementItem)

    override fun refreshCell(
        holder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        params: FloatingTabBarBaseElementUIParams?,
        position: Int,
        count: Int
    ) {
        mBagIndicator.isSelectedItem = isSelectedItem
        mBagIndicator.refreshCell(holder, adapter, params, position, count)
    }
}
