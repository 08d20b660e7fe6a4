package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/** "checkbox": {"color": of a checked box, "errorColor", "font": of the choices, "headerTitleFont", "headerHelperFont"} */
class GBSettingsSelectionBox(settings: JsonNode? = null) {

    var color = Settings.getColor(settings, "color", Color.DKGRAY)

    var errorColor = Settings.getColor(settings, "errorColor", Color.RED)

    var font = GBSettingsFont(settings?.get("font"))

    var headerTitleFont = GBSettingsFont(settings?.get("headerTitleFont"))

    var headerHelperFont = GBSettingsFont(settings?.get("headerHelperFont"))
}
