/*
 * Loads a font's family, size, colour and file URL from the specific node, else from the common
 * one; absent keys keep sans-serif, 14 and black.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** "font": {"type": family, "size": sp, "color", "url": font file} */
class GBSettingsFont(settings: JsonNode? = null, common: JsonNode? = null) {

    var fontType = "sans-serif"

    var size = 14

    var color = Color.BLACK

    var urlFont: String? = null

    init {
        (settings ?: common)?.let {
            fontType = it.path("type").asText(fontType)
            size = it.path("size").asInt(size)
            color = Settings.getColor(it, "color", color)
            // textValue gives null for a missing or non-text value, so urlFont becomes null rather
            // than keeping a default.
            urlFont = it.path("url").textValue()
        }
    }
}
