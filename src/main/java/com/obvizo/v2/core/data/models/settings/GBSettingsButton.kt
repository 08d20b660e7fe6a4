/*
 * Takes the specific node, else the common one. Each key falls back to the current default, so a
 * missing titleColor keeps white and a missing backgroundColor keeps dark grey.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** "button": {"backgroundColor", "titleColor"} */
class GBSettingsButton(settings: JsonNode? = null, common: JsonNode? = null) {

    var backgroundColor = Color.DKGRAY

    var titleColor = Color.WHITE

    init {
        (settings ?: common)?.let {
            backgroundColor = Settings.getColor(it, "backgroundColor", backgroundColor)
            titleColor = Settings.getColor(it, "titleColor", titleColor)
        }
    }
}
