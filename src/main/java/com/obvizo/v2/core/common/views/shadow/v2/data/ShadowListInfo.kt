/*
 * Shadow group tag, first and last position flags, and inset padding reported by a list item.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import com.obvizo.v2.core.data.models.GBPadding

data class ShadowListInfo(
    val tag: String,
    val isFirst: Boolean,
    val isLast: Boolean,
    val paddings: GBPadding = GBPadding()
)
