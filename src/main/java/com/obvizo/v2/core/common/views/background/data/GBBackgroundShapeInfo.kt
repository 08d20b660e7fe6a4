/*
 * Holds four per-corner flags. The two-flag constructor sets both top corners from the first flag
 * and both bottom corners from the second, and asNoShape clears all four.
 */
package com.obvizo.v2.core.common.views.background.data

/** Which corners of a background take the shape */
class GBBackgroundShapeInfo(
    val shapeOnTopLeft: Boolean,
    val shapeOnTopRight: Boolean,
    val shapeOnBottomLeft: Boolean,
    val shapeOnBottomRight: Boolean
) {
    constructor(upperBorders: Boolean = true, lowerBorders: Boolean = true) :
            this(upperBorders, upperBorders, lowerBorders, lowerBorders)

    companion object {
        val asNoShape = GBBackgroundShapeInfo(false, false)
    }
}
