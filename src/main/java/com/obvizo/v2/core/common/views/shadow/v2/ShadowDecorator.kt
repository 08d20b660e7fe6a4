/*
 * Lets a list item report its shadow group and the shadow that ShadowItemDecoration draws for it.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo

interface ShadowDecorator {
    val globalShadowListInfo: ShadowListInfo?
    val globalVirtualShadow: GBVirtualShadow?
}
