/*
 * Maps a browsing element item to the indicator that draws it in floating tab bar mode. Bag and
 * classic link items both need the FloatingTabBarBrowsingElementClassicLink class, and its
 * isOnFullscreenMenu flag picks the fullscreen menu indicator or the bottom bar indicator.
 * Other-menu items always get the bottom other-menu indicator. Every other type, and a null item,
 * gives null.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarBottomOtherMenuIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenBagClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

class FloatingTabBarBrowsingIndicatorFactory(type: BrowsingSettings.GBBrowsingModeType) :
    AbsBrowsingIndicatorFactory(type) {

    override fun parseElementToIndicator(item: GBBaseBrowsingElementItem?): GBBaseBrowsingElementIndicator<*, *, *>? {
        item?.run {
            when (elementItemType) {
                // A bag item of any other class falls out of the when without returning, so it
                // reaches the final return null.
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG -> if (this is FloatingTabBarBrowsingElementClassicLink) {
                    // The bag case mirrors the classic link case below, but picks the bag
                    // indicators, which also manage the bag badge.
                    return if (this.isOnFullscreenMenu) {
                        FloatingTabBarFullscreenBagClassicLinkIndicator(this)
                    } else {
                        FloatingTabBarBottomBagClassicLinkIndicator(this)
                    }
                }
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_CLASSIC_LINK -> if (this is FloatingTabBarBrowsingElementClassicLink) {
                    return if (this.isOnFullscreenMenu) {
                        FloatingTabBarFullscreenClassicLinkIndicator(this)
                    } else {
                        FloatingTabBarBottomClassicLinkIndicator(this)
                    }
                }
                // This branch has no fullscreen check: an other-menu link always becomes a bottom
                // bar indicator, and the cast assumes the item class matches its type.
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU -> return FloatingTabBarBottomOtherMenuIndicator(this as FloatingTabBarBrowsingElementOtherMenuLink)
                else -> return null
            }
        }

        // Reached for a null item, or for a bag or classic link item that is not the classic link
        // class.
        return null
    }

}
