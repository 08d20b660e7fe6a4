/*
 * Callback that the fullscreen bag row hands to the bag module. It holds the view holder captured
 * at refresh time, so whenever the module invokes it, the quantity lands on that holder's badge.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

// Shows the total quantity of the bag variants on the cell's badge
internal class FloatingTabBarFullscreenBagClassicLinkIndicatorRefreshCellClosure(private val viewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>) : (List<GBBagVariant>) -> Unit {
    /**
     * The fold adds up each variant's quantity: quantities 2, 1 and 4 give 7, and an empty list
     * gives 0.
     */
    override fun invoke(bagVariants: List<GBBagVariant>) {
        // The badge is updated only if the bag module still exists at the moment of the call.
        GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule
            ?.also { module ->
                viewHolder.view.viewBadge.updateQuantity(bagVariants.fold(0) { acc, bagVariant -> acc + bagVariant.quantity })
            }
    }

}
