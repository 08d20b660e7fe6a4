/*
 * Takes the specific node over the common one as a whole, not key by key; missing keys give colour
 * 0 and size 0.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** "border": {"color", "size": dp} */
class GBSettingsBorder(settings: JsonNode? = null, common: JsonNode? = null) {

    var color = 0

    var size = 0

    init {
        (settings ?: common)?.let {
            color = Settings.getColor(it, "color", 0)
            size = it.path("size").asInt(0)
        }
    }
}
