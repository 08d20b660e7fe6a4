package com.obvizo.v2.core.common.views.background.data

/** Which sides of a background draw the border */
class GBBorderInfo(
    val drawLeft: Boolean = true,
    val drawTop: Boolean = true,
    val drawRight: Boolean = true,
    val drawBottom: Boolean = true
)
