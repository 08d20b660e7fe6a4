package com.obvizo.v2.data

import android.content.res.Resources
import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * The app's settings: sections, colours, fonts and texts, read once from assets/settings.json
 */
object Settings {

    val root: JsonNode by lazy {
        GBApplication.getAppContext().assets.open("settings.json").use { ObjectMapper().readTree(it) }
    }

    /** Values shared by every section, used where a section sets none */
    val common: JsonNode get() = root.path("common")

    fun getSection(sectionId: String?): JsonNode =
        root.path("sections").firstOrNull { it.path("id").asText() == sectionId } ?: MissingNode.getInstance()

    /** The kind of screen a section shows: "events", "sounds", "maps", "form", "home", … */
    @JvmStatic
    fun getGbsettingsSectionsType(sectionId: String?): String = getSection(sectionId).path("type").asText()

    /** A dimension in dp, in pixels when scaled */
    @JvmStatic
    fun getDimension(node: JsonNode, key: String, default: Int, scaled: Boolean): Int {
        val value = node.path(key).asInt(default)
        return if (scaled) Math.round(value * Resources.getSystem().displayMetrics.density) else value
    }

    /** A colour written #RRGGBB or #AARRGGBB */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String, default: Int): Int =
        node?.path(key)?.textValue()?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: default

    /** The section's value of key, else the common one */
    private fun sectionNode(sectionId: String?, key: String): JsonNode = getSection(sectionId).get(key) ?: common.path(key)

    @JvmStatic
    fun getGbsettingsSectionsShape(sectionId: String?) = GBSettingsShape(getSection(sectionId).get("shape"), common.get("shape"))

    @JvmStatic
    fun getGbsettingsSectionsShadowWithFallback(sectionId: String?) =
        GBSettingsShadow(getSection(sectionId).get("shadow"), common.get("shadow"))

    @JvmStatic
    fun getGbsettingsSectionsIsrtl(sectionId: String?) = sectionNode(sectionId, "rtl").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionsMarginLeft(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "left", 0, scaled)

    @JvmStatic
    fun getGbsettingsSectionsMarginTop(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "top", 0, scaled)

    @JvmStatic
    fun getGbsettingsSectionsMarginRight(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "right", 0, scaled)

    @JvmStatic
    fun getGbsettingsSectionsMarginBottom(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "bottom", 0, scaled)
}
