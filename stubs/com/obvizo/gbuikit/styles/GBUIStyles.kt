// Stand-in for the maker's UI-kit (com.obvizo.gbuikit), which can't be had: the styles read from the settings.
package com.obvizo.gbuikit.styles

class GBUIColor(val color: Int) {
    fun toInt() = color
}

/** radius in dp, used by ROUNDED shapes */
class GBUIShape(val type: ShapeType, val radius: Float = 0f) {
    enum class ShapeType { SHARP, ROUNDED }
}

class GBUIShadow(
    val enabled: Boolean,
    val position: ShadowPosition,
    val color: GBUIColor,
    val opacity: Float,
    val offset: Offset?,
    val blur: Float
) {
    enum class ShadowPosition { EXTERNAL, INTERNAL }

    /** x and y in dp */
    class Offset(val x: Float, val y: Float)
}
