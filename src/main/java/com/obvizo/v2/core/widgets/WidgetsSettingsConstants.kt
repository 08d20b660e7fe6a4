/*
 * Lists the header alignments that widget "align" values are matched against.
 */
package com.obvizo.v2.core.widgets

object WidgetsSettingsConstants {
    enum class HorizontalAlign { LEFT, CENTER, RIGHT }
}
