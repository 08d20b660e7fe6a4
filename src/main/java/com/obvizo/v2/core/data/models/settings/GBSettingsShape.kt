/*
 * Reads a shape's type and corner radius from the section's node, or else from the common one, for
 * GBUISettingsHelper to build a UI-kit shape.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape

/** "shape": {"type": "sharp" | "rounded", "radius": dp} */
class GBSettingsShape(settings: JsonNode? = null, common: JsonNode? = null) {

    var type: GBUIShape.ShapeType = GBUIShape.ShapeType.SHARP

    var radius: Float = 0f

    init {
        (settings ?: common)?.let {
            // Only the exact text "rounded" switches the type; any other or missing type stays
            // sharp.
            if (it.path("type").asText() == "rounded") type = GBUIShape.ShapeType.ROUNDED
            radius = it.path("radius").asDouble(0.0).toFloat()
        }
    }
}
