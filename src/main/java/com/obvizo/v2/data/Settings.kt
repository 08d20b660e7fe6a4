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

    /** The content server's address, that the settings' relative URLs are resolved against */
    @JvmStatic
    fun getGbsettingsBaseurl(): String = root.path("baseUrl").asText()

    /** The section's URL (a form's sending address), relative to the base URL */
    @JvmStatic
    fun getGbsettingsSectionsUrl(sectionId: String?): String = getSection(sectionId).path("url").asText()

    @JvmStatic
    fun getGbsettingsSectionsSendtitle(sectionId: String?): String = getSection(sectionId).path("sendTitle").asText("Send")

    /** The form's fields: "fields": [{"id", "type", "title", "required", "instructions", "placeholders", "choices", …}] */
    @JvmStatic
    fun getGbsettingsSectionsFields(sectionId: String?): List<String> = getSection(sectionId).path("fields").map { it.path("id").asText() }

    private fun field(sectionId: String?, fieldId: String?): JsonNode =
        getSection(sectionId).path("fields").firstOrNull { it.path("id").asText() == fieldId } ?: MissingNode.getInstance()

    @JvmStatic
    fun getGbsettingsSectionsFieldsFieldtype(sectionId: String?, fieldId: String?): SettingsConstants.FormsFieldType? =
        SettingsConstants.FormsFieldType.values().firstOrNull { it.name.replace("_", "").equals(field(sectionId, fieldId).path("type").asText(), true) }

    /** The field's title, marked with " *" when the field is required */
    @JvmStatic
    fun getGbsettingsSectionsFieldsTitle(sectionId: String?, fieldId: String?, isRequired: Boolean): String? =
        field(sectionId, fieldId).path("title").textValue()?.let { if (isRequired) "$it *" else it }

    @JvmStatic
    fun getGbsettingsSectionsFieldsRequired(sectionId: String?, fieldId: String?) = field(sectionId, fieldId).path("required").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionsFieldsInstructions(sectionId: String?, fieldId: String?): String? = field(sectionId, fieldId).path("instructions").textValue()

    /** Hints of the field's inputs (an address has one per line), or the title of its button */
    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholders(sectionId: String?, fieldId: String?): List<String> =
        field(sectionId, fieldId).path("placeholders").map { it.asText() }

    @JvmStatic
    fun getGbsettingsSectionsFieldsChoices(sectionId: String?, fieldId: String?): List<String> = field(sectionId, fieldId).path("choices").map { it.asText() }

    /** Index of the choice selected at first, -1 for none */
    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaultchoice(sectionId: String?, fieldId: String?) = field(sectionId, fieldId).path("defaultChoice").asInt(-1)

    @JvmStatic
    fun getGbsettingsSectionsFieldsRandomchoices(sectionId: String?, fieldId: String?) = field(sectionId, fieldId).path("randomChoices").asBoolean(false)

    /** How a form's choices and field titles look: "checkbox": {"color", "errorColor", "font", "headerTitleFont", "headerHelperFont"} */
    @JvmStatic
    fun getGbsettingsSectionsCheckbox(sectionId: String?): JsonNode? = getSection(sectionId).get("checkbox") ?: common.get("checkbox")
}
