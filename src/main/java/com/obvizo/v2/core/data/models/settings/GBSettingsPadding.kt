/*
 * Builds a padding from a JSON settings node, or from the common node when settings is null. Each
 * side is read through Settings.getDimension with a default of 0, and the scaled flag is passed on
 * to every read.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.data.Settings

class GBSettingsPadding(
    settings: JsonNode? = null, common: JsonNode? = null, scaled: Boolean = true
) : GBPadding() {

    init {
        // When both nodes are null, nothing here overwrites the padding values that GBPadding()
        // set.
        val calculatedFrom = settings ?: common

        if (calculatedFrom != null) {
            paddingLeft = Settings.getDimension(calculatedFrom, "left", 0, scaled)
            paddingTop = Settings.getDimension(calculatedFrom, "top", 0, scaled)
            paddingRight = Settings.getDimension(calculatedFrom, "right", 0, scaled)
            paddingBottom = Settings.getDimension(calculatedFrom, "bottom", 0, scaled)
        }
    }
}
