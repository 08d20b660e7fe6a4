package com.obvizo.v2.data

import android.content.res.Resources
import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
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

    /** The content server's URL, against which the feeds' and images' relative URLs are resolved */
    @JvmStatic
    fun getGbsettingsBaseurl(): String = root.path("baseUrl").asText()

    /** The feed of the subsection, else of the section */
    @JvmStatic
    fun getGbsettingsSectionsUrl(sectionId: String?, subsectionIndex: Int): String? =
        (getSection(sectionId).path("subsections").path(subsectionIndex).get("url") ?: getSection(sectionId).path("url")).textValue()

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsCount(sectionId: String?) = getSection(sectionId).path("subsections").size()

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsTitle(sectionId: String?, index: Int): String? =
        getSection(sectionId).path("subsections").path(index).path("title").textValue()

    private fun font(sectionId: String?, key: String) = GBSettingsFont(getSection(sectionId).get(key), common.get(key))

    @JvmStatic
    fun getGbsettingsSectionsTitlefont(sectionId: String?) = font(sectionId, "titleFont")

    @JvmStatic
    fun getGbsettingsSectionsTextfont(sectionId: String?) = font(sectionId, "textFont")

    @JvmStatic
    fun getGbsettingsSectionsSeparatorcolor(sectionId: String?) =
        getColor(getSection(sectionId).takeIf { it.has("separatorColor") } ?: common, "separatorColor", 0)

    /** "bulletDisplay": the name of a SettingsConstants.BulletDisplayType, in any case */
    @JvmStatic
    fun getGbsettingsSectionsBulletDisplay(sectionId: String?): SettingsConstants.BulletDisplayType =
        SettingsConstants.BulletDisplayType.values().firstOrNull { it.name.equals(getSection(sectionId).path("bulletDisplay").asText(), true) }
            ?: SettingsConstants.BulletDisplayType.START_DATE

    /** Whether an event over several days is shown under each of them */
    @JvmStatic
    fun getGbsettingsSectionsRepeatevents(sectionId: String?) = getSection(sectionId).path("repeatEvents").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionsDatefont(sectionId: String?) = font(sectionId, "dateFont")

    @JvmStatic
    fun getGbsettingsSectionsDatebackground(sectionId: String?) = GBSettingsBackground(getSection(sectionId).get("dateBackground"), common.get("dateBackground"))

    @JvmStatic
    fun getGbsettingsSectionsDateborder(sectionId: String?) = GBSettingsBorder(getSection(sectionId).get("dateBorder"), common.get("dateBorder"))

    private fun tags(sectionId: String?) = getSection(sectionId).path("categoriesTags")

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId: String?) = getColor(tags(sectionId), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId: String?) = GBSettingsFont(tags(sectionId).get("titleFont"))

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTagsCellBackgroundcolor(sectionId: String?) = getColor(tags(sectionId), "cellColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundcolor(sectionId: String?) = getColor(tags(sectionId), "selectedCellColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(sectionId: String?) = getColor(tags(sectionId), "selectedTitleColor", 0)
}
