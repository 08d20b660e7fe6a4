/*
 * Per-tag cache used by ShadowItemDecoration: shared shadow, last known first and last item
 * bounds, and padding.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.graphics.Rect
import com.obvizo.v2.core.data.models.GBPadding

data class ShadowDrawingInfo(
    var virtualShadow: GBVirtualShadow? = null,
    var firstChildBounds: Rect? = null,
    var lastChildBounds: Rect? = null,
    var paddings: GBPadding = GBPadding()
)
