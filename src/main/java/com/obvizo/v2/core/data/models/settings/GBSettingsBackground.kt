/*
 * Reads the colour and opacity from the specific node, or from the common node only when the
 * specific one is null; with neither, colour 0 and opacity 1 stay.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** "background": {"color", "opacity": 0..1} */
class GBSettingsBackground(settings: JsonNode? = null, common: JsonNode? = null) {

    var color = 0

    var opacity = 1f

    init {
        (settings ?: common)?.let {
            color = Settings.getColor(it, "color", 0)
            opacity = it.path("opacity").asDouble(1.0).toFloat()
        }
    }
}
