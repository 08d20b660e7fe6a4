/*
 * Draws the bag entry of the fullscreen menu as a classic link row plus bag extras. The base
 * refresh first sets the title, icon and colors. When the element is overridable, this class then
 * styles the bullet counter from the element's colors. When the commerce module is on and a bag
 * module exists, it asks that module for bag variants, passing a closure bound to this holder that
 * writes the summed quantity onto the badge.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarFullscreenBagClassicLinkIndicator(elementItem: FloatingTabBarBrowsingElementClassicLink) :
    FloatingTabBarFullscreenClassicLinkIndicator(elementItem) {

    override fun refreshCell(
        holder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        params: FloatingTabBarBaseElementUIParams?,
        position: Int,
        count: Int
    ) {
        // The base styling runs first, so the bag-specific views are set on top of a fully
        // refreshed row.
        super.refreshCell(holder, adapter, params, position, count)

        // Without overridable settings the bullet counter is left as the view set it up.
        if (objectData.isOverridable) {
            // The base refresh already dereferences holder with !!, so this adds no new failure
            // case.
            val bulletTextSize = holder!!.view.resources
                .getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)
            holder.view.viewBulletCounter.initUI(
                bulletTextSize,
                objectData.bulletColor,
                objectData.bulletBackgroundColor
            )
        }

        // When commerce is off or no bag module exists, the badge visibility is not touched here.
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule
                ?.also { module ->
                    if (module.getBagVariants(FloatingTabBarFullscreenBagClassicLinkIndicatorRefreshCellClosure(holder!!))) {
                        isVisible(holder.view.viewBadge, true)
                    } else {
                        isVisible(holder.view.viewBadge, false)
                    }
                }
        }
    }
}
