package com.obvizo.v2.core.roots.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem

/** Makes the indicator that shows a browsing element in one browsing mode */
abstract class AbsBrowsingIndicatorFactory(val browsingModeType: BrowsingSettings.GBBrowsingModeType) {

    abstract fun parseElementToIndicator(item: GBBaseBrowsingElementItem?): GBBaseBrowsingElementIndicator<*, *, *>?
}
