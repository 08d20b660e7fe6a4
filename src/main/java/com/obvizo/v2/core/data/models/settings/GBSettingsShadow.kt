/*
 * Reads a shadow's settings from a JSON node into mutable fields that start at their defaults.
 * GBUISettingsHelper then turns these fields into a UI-kit shadow.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** "shadow": {"enabled", "position": "external" | "internal", "color", "opacity", "x", "y", "blur"} (sizes in dp) */
class GBSettingsShadow(settings: JsonNode? = null, common: JsonNode? = null) {

    var enabled = false

    var isExternal = true

    var color = Color.BLACK

    var opacity = 0f

    var offsetX = 0f

    var offsetY = 0f

    var blur = 0f

    /**
     * The section's own node wins over the common one. When both are null, every field keeps its
     * default, so the shadow stays disabled with zero opacity, offsets and blur.
     */
    init {
        (settings ?: common)?.let {
            enabled = it.path("enabled").asBoolean(false)
            // Any position other than "internal" counts as external, and that includes a missing
            // one.
            isExternal = it.path("position").asText("external") != "internal"
            color = Settings.getColor(it, "color", color)
            opacity = it.path("opacity").asDouble(0.0).toFloat()
            offsetX = it.path("x").asDouble(0.0).toFloat()
            offsetY = it.path("y").asDouble(0.0).toFloat()
            blur = it.path("blur").asDouble(0.0).toFloat()
        }
    }
}
