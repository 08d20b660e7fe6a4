package com.obvizo.v2.core.roots.elements

/** A link of the browsing: where it leads and where it shows */
open class GBBaseBrowsingElementItem(
    val elementItemType: ElementItemType,
    val sectionId: String?,
    val isOnFullscreenMenu: Boolean
) {
    enum class ElementItemType { GBELEMENT_CLASSIC_LINK, GBELEMENT_BAG, GBELEMENT_TABBAROTHERMENU }

    enum class ElementLocation { TABBAR, OTHER_MENU }

    val browsingElementLocation get() = if (isOnFullscreenMenu) ElementLocation.OTHER_MENU else ElementLocation.TABBAR
}
