/*
 * Reads widget settings out of the sections in the parsed settings tree. Each getter finds its
 * widget again through widget(id), so every call rescans all sections. Values turn into flags,
 * ints, colours or settings objects, with a default when the key is missing. Shape, shadow and
 * title font take the "common" value as a second argument.
 */
package com.obvizo.v2.core.widgets

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants.HorizontalAlign
import com.obvizo.v2.data.Settings

/** The home sections' widgets: "widgets": [{"id", "type": "header" | "banner" | "visual", "title", "section", …}] */
object WidgetsSettings {

    /**
     * Scans the widgets of every section and returns the first one whose "id" equals id. A null id
     * matches nothing. When nothing matches, the result is a MissingNode, so later path calls give
     * defaults instead of throwing.
     */
    private fun widget(id: String?): JsonNode = Settings.root.path("sections").flatMap { it.path("widgets") }
        .firstOrNull { it.path("id").asText() == id } ?: MissingNode.getInstance()

    /**
     * A missing key, or a widget that is not found, reads as false.
     */
    private fun flag(id: String?, key: String) = widget(id).path(key).asBoolean(false)

    /**
     * get returns null when the key is absent, so the border is then built from null.
     */
    private fun border(id: String?, key: String) = GBSettingsBorder(widget(id).get(key))

    /**
     * No fallback node is passed; scaled is handed on unchanged.
     */
    private fun padding(id: String?, key: String, scaled: Boolean) = GBSettingsPadding(widget(id).get(key), null, scaled)

    /**
     * Widget ids in the order the section lists them; an unknown section gives an empty list.
     */
    fun getGbsettingsSectionsWidgets(sectionId: String?) = Settings.getSection(sectionId).path("widgets").map { it.path("id").asText() }

    /** The section that holds the widget */
    fun getGbsettingsWidgetsParentSection(id: String?): String? =
        Settings.root.path("sections").firstOrNull { s -> s.path("widgets").any { it.path("id").asText() == id } }?.path("id")?.textValue()

    fun getGbsettingsWidgetsType(id: String?): String = widget(id).path("type").asText()

    fun getGbsettingsWidgetsTitle(id: String?): String = widget(id).path("title").asText()

    /** The section whose items the widget shows, or that its header's "see all" opens */
    fun getGbsettingsWidgetsSection(id: String?): String? = widget(id).path("section").textValue()

    /** "banners": [{"image", "section": opened by a tap}] */
    fun getGbsettingsWidgetsBanners(id: String?): List<JsonNode> = widget(id).path("banners").toList()

    /**
     * Falls back to 0 when the colour is absent or can't be parsed.
     */
    fun getGbsettingsWidgetsBackgroundColor(id: String?) = Settings.getColor(widget(id), "backgroundColor", 0)

    /**
     * The widget's "titleFont" with the common "titleFont"; either may be null.
     */
    fun getGbsettingsWidgetsTitleFont(id: String?) = GBSettingsFont(widget(id).get("titleFont"), Settings.common.get("titleFont"))

    fun getGbsettingsWidgetsShape(id: String?) = GBSettingsShape(widget(id).get("shape"), Settings.common.get("shape"))

    fun getGbsettingsWidgetsShadow(id: String?) = GBSettingsShadow(widget(id).get("shadow"), Settings.common.get("shadow"))

    fun getGbsettingsWidgetsShadowOnWidget(id: String?) = flag(id, "shadowOnWidget")

    fun getGbsettingsWidgetsShadowOnCell(id: String?) = flag(id, "shadowOnCell")

    fun getGbsettingsWidgetsShadowOnThumbnail(id: String?) = flag(id, "shadowOnThumbnail")

    fun getGbsettingsWidgetsShapeOnWidget(id: String?) = flag(id, "shapeOnWidget")

    fun getGbsettingsWidgetsShapeOnCell(id: String?) = flag(id, "shapeOnCell")

    /**
     * Defaults to 0; cellSpacing below behaves the same way.
     */
    fun getGbsettingsWidgetsCellPadding(id: String?) = widget(id).path("cellPadding").asInt(0)

    fun getGbsettingsWidgetsCellSpacing(id: String?) = widget(id).path("cellSpacing").asInt(0)

    fun getGbsettingsWidgetsPadding(id: String?, scaled: Boolean) = padding(id, "padding", scaled)

    fun getGbsettingsWidgetsBorder(id: String?) = border(id, "border")

    fun getGbsettingsWidgetsCellBorder(id: String?) = border(id, "cellBorder")

    fun getGbsettingsWidgetsHeaderPadding(id: String?, scaled: Boolean) = padding(id, "headerPadding", scaled)

    fun getGbsettingsWidgetsShapeOnHeader(id: String?) = flag(id, "shapeOnHeader")

    fun getGbsettingsWidgetsShadowOnHeader(id: String?) = flag(id, "shadowOnHeader")

    fun getGbsettingsWidgetsHeaderBorder(id: String?) = border(id, "headerBorder")

    fun getGbsettingsWidgetsHeaderMoreButtonDisplay(id: String?) = flag(id, "moreButton")

    /**
     * Unlike titleFont, this font gets no common fallback.
     */
    fun getGbsettingsWidgetsHeaderMoreButtonTitleFont(id: String?) = GBSettingsFont(widget(id).get("moreButtonFont"))

    /** "align": "left" | "center" | "right" */
    fun getGbsettingsWidgetsHeaderHorizontalAlign(id: String?) =
        HorizontalAlign.values().firstOrNull { it.name.equals(widget(id).path("align").asText(), true) } ?: HorizontalAlign.LEFT
}
