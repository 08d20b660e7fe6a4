/*
 * Parses settings.json from the app's assets into one JSON tree on first use, then answers typed
 * queries against it. Sections are found by id in "sections". Most getters read a key from that
 * section or from "common" and turn it into a colour, dimension, flag, text or settings object.
 * Lookups use path and MissingNode, so an unknown section, group or key gives the getter's default
 * instead of throwing. Fallback to "common" works per whole object for margins and separator
 * colour, and per key for the detail and navbar groups.
 */
package com.obvizo.v2.data

import android.content.res.Resources
import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * The app's settings: sections, colours, fonts and texts, read once from assets/settings.json
 */
object Settings {

    /**
     * Parsed on first access and shared afterwards; the default lazy is synchronized, so
     * concurrent first reads parse only once. If opening or parsing throws, the first caller gets
     * the exception and the next access tries again.
     */
    val root: JsonNode by lazy {
        GBApplication.getAppContext().assets.open("settings.json").use { ObjectMapper().readTree(it) }
    }

    /** Values shared by every section, used where a section sets none */
    val common: JsonNode get() = root.path("common")

    /**
     * Returns the first section whose "id" equals sectionId, or a MissingNode; a null id never
     * matches.
     */
    fun getSection(sectionId: String?): JsonNode =
        root.path("sections").firstOrNull { it.path("id").asText() == sectionId } ?: MissingNode.getInstance()

    /** The kind of screen a section shows: "events", "sounds", "maps", "form", "home", … */
    @JvmStatic
    fun getGbsettingsSectionsType(sectionId: String?): String = getSection(sectionId).path("type").asText()

    /** A dimension in dp, in pixels when scaled */
    @JvmStatic
    fun getDimension(node: JsonNode, key: String, default: Int, scaled: Boolean): Int {
        // asInt falls back to default when the key is missing.
        val value = node.path(key).asInt(default)
        // Uses the system display density and rounds. For example, 7 at density 1.5 gives 10.5,
        // which rounds to 11, and 16 at density 2.0 gives 32.
        return if (scaled) Math.round(value * Resources.getSystem().displayMetrics.density) else value
    }

    /** A colour written #RRGGBB or #AARRGGBB */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String, default: Int): Int = parseColor(node?.path(key)?.textValue(), default)

    /**
     * Null text gives default; text that Color.parseColor rejects, such as "#12", throws inside
     * runCatching and also gives default.
     */
    private fun parseColor(text: String?, default: Int) = text?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: default

    /** The section's value of key, else the common one */
    private fun sectionNode(sectionId: String?, key: String): JsonNode = getSection(sectionId).get(key) ?: common.path(key)

    /**
     * Both the section's and the common "shape" nodes are passed, and either may be null.
     */
    @JvmStatic
    fun getGbsettingsSectionsShape(sectionId: String?) = GBSettingsShape(getSection(sectionId).get("shape"), common.get("shape"))

    @JvmStatic
    fun getGbsettingsSectionsShadowWithFallback(sectionId: String?) =
        GBSettingsShadow(getSection(sectionId).get("shadow"), common.get("shadow"))

    /**
     * Takes the section's "rtl" if the section has that key, otherwise the common one, and reads
     * false when neither has it.
     */
    @JvmStatic
    fun getGbsettingsSectionsIsrtl(sectionId: String?) = sectionNode(sectionId, "rtl").asBoolean(false)

    /**
     * The whole "margins" object comes from the section if it has one, otherwise from common. So
     * section {"left":8} with common {"top":4} gives top 0, not 4. A missing side is 0.
     */
    @JvmStatic
    fun getGbsettingsSectionsMarginLeft(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "left", 0, scaled)

    @JvmStatic
    fun getGbsettingsSectionsMarginTop(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "top", 0, scaled)

    @JvmStatic
    fun getGbsettingsSectionsMarginRight(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "right", 0, scaled)

    @JvmStatic
    fun getGbsettingsSectionsMarginBottom(sectionId: String?, scaled: Boolean) = getDimension(sectionNode(sectionId, "margins"), "bottom", 0, scaled)

    /** The section's value of key in its group ("detail", "navbar", …), else the common one */
    private fun groupNode(sectionId: String?, group: String, key: String): JsonNode =
        getSection(sectionId).path(group).get(key) ?: common.path(group).path(key)

    /**
     * Fallback here is per key: a section's "detail" that lacks a key still takes that key from
     * the common "detail". This differs from margins.
     */
    private fun detail(sectionId: String?, key: String) = groupNode(sectionId, "detail", key)

    /**
     * groupNode never returns null, because its fallback uses path, so a key missing in both
     * places parses as no text and gives default.
     */
    private fun groupColor(sectionId: String?, group: String, key: String, default: Int) = parseColor(groupNode(sectionId, group, key).textValue(), default)

    @JvmStatic
    fun getGbsettingsWebviewbaseurl(): String = root.path("webviewBaseUrl").asText()

    /**
     * The root "backgroundColor", white when absent or unparsable.
     */
    @JvmStatic
    fun getGbsettingsBackgroundcolor() = getColor(root, "backgroundColor", Color.WHITE)

    /**
     * Both restricted colours read the root "restricted" object and have no section-level value.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentObstrusiveBackgroundColor() = getColor(root.path("restricted"), "backgroundColor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsRestrictedContentColor() = getColor(root.path("restricted"), "color", Color.BLACK)

    /**
     * A section with no colour gets 0, which is Color.TRANSPARENT.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundcolor(sectionId: String?) = getColor(getSection(sectionId), "backgroundColor", 0)

    /**
     * Absent gives null. Each entry goes straight to Color.parseColor, so an entry it can't parse
     * throws IllegalArgumentException instead of falling back.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundcolorgradient(sectionId: String?): IntArray? =
        getSection(sectionId).get("backgroundGradient")?.map { Color.parseColor(it.asText()) }?.toIntArray()

    /**
     * textValue gives null when the key is absent or not text, and the same holds for the pin icon
     * below.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundimageImageurl(sectionId: String?): String? = getSection(sectionId).path("backgroundImage").textValue()

    @JvmStatic
    fun getGbsettingsSectionsDefaultpiniconImageurl(sectionId: String?): String? = getSection(sectionId).path("defaultPinIcon").textValue()

    @JvmStatic
    fun getGbsettingsSectionsDefaultpiniconcolor(sectionId: String?) = getColor(getSection(sectionId), "defaultPinIconColor", Color.RED)

    /**
     * asText gives "solid" when the key is missing or null.
     */
    @JvmStatic
    fun getGbsettingsSectionsSeparatortype(sectionId: String?): String = getSection(sectionId).path("separatorType").asText("solid")

    @JvmStatic
    fun getGbsettingsSectionsSendMail(sectionId: String?): String? = getSection(sectionId).path("sendMailTitle").textValue()

    /**
     * Both disqus values read the section's own "disqus" object, with no common fallback.
     */
    @JvmStatic
    fun getGbsettingsSectionsDisqusenabled(sectionId: String?) = getSection(sectionId).path("disqus").path("enabled").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionsDisqusshortname(sectionId: String?): String? = getSection(sectionId).path("disqus").path("shortname").textValue()

    /**
     * The navbar getters use groupNode, so each key falls back to the common "navbar" on its own.
     */
    @JvmStatic
    fun getGbsettingsSectionsNavbarTransparent(sectionId: String?) = groupNode(sectionId, "navbar", "transparent").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionsNavbarBackgroundcolor(sectionId: String?) = groupColor(sectionId, "navbar", "backgroundColor", Color.WHITE)

    /**
     * The font gets the resolved node, which is a MissingNode rather than null when neither place
     * sets it.
     */
    @JvmStatic
    fun getGbsettingsSectionsNavbarTitleFont(sectionId: String?) = GBSettingsFont(groupNode(sectionId, "navbar", "titleFont"))

    @JvmStatic
    fun getGbsettingsSectionsNavbarIconcolor(sectionId: String?) = groupColor(sectionId, "navbar", "iconColor", Color.DKGRAY)

    @JvmStatic
    fun getGbsettingsSectionsNavbarSelectedIconcolor(sectionId: String?) = groupColor(sectionId, "navbar", "selectedIconColor", Color.RED)

    /**
     * Only the exact text "classic_grenadine" selects CLASSIC_GRENADINE; the match is
     * case-sensitive, and anything else is UNKNOWN.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailContenttemplate(sectionId: String?) =
        if (detail(sectionId, "template").asText() == "classic_grenadine") SettingsConstants.ContentTemplateType.CLASSIC_GRENADINE else SettingsConstants.ContentTemplateType.UNKNOWN

    /**
     * This flag defaults to true, unlike the other detail flags.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailShownavbartitle(sectionId: String?) = detail(sectionId, "showNavbarTitle").asBoolean(true)

    @JvmStatic
    fun getGbsettingsSectionDetailDragEnabled(sectionId: String?) = detail(sectionId, "dragEnabled").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundcolor(sectionId: String?) = groupColor(sectionId, "detail", "backgroundColor", Color.TRANSPARENT)

    /**
     * Defaults to 1.0 when absent, read as a double and narrowed to Float.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundopacity(sectionId: String?) = detail(sectionId, "backgroundOpacity").asDouble(1.0).toFloat()

    /**
     * The caller gives the default used when the colour is absent or unparsable.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailBackgroundcolor(sectionId: String?, default: Int) = parseColor(detail(sectionId, "backgroundColor").textValue(), default)

    /** The colour of the detail's controls (the sound player's) */
    @JvmStatic
    fun getGbsettingsSectionDetailElementcolor(sectionId: String?) = parseColor(detail(sectionId, "elementColor").textValue(), Color.BLACK)

    /**
     * Border colour defaults to transparent, and link colour defaults to 0.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailBordercolor(sectionId: String?) = groupColor(sectionId, "detail", "borderColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionDetailLinkcolor(sectionId: String?) = groupColor(sectionId, "detail", "linkColor", 0)

    @JvmStatic
    fun getGbsettingsSectionDetailCustomcss(sectionId: String?): String? = detail(sectionId, "customCss").textValue()

    @JvmStatic
    fun getGbsettingsSectionDetailDisableDiaporama(sectionId: String?) = detail(sectionId, "disableDiaporama").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionDetailBrowsewebsite(sectionId: String?): String? = detail(sectionId, "browseWebsiteTitle").textValue()

    @JvmStatic
    fun getGbsettingsSectionDetailSeeRouteButtonDisabled(sectionId: String?) = detail(sectionId, "routeButtonDisabled").asBoolean(false)

    /**
     * The button settings get a detail node that is never null, because a missing one becomes a
     * MissingNode.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailActionbutton(sectionId: String?) = GBSettingsButton(detail(sectionId, "actionButton"))

    @JvmStatic
    fun getGbsettingsSectionDetailGrenadineActionbutton(sectionId: String?) = GBSettingsButton(detail(sectionId, "grenadineActionButton"))

    @JvmStatic
    fun getGbsettingsSectionDetailSeeroutebutton(sectionId: String?) = GBSettingsButton(detail(sectionId, "routeButton"))

    @JvmStatic
    fun getGbsettingsSectionDisableGlobalMargins(sectionId: String?) = detail(sectionId, "disableGlobalMargins").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionDistancedisabled(sectionId: String?) = detail(sectionId, "distanceDisabled").asBoolean(false)

    /**
     * The detail fonts fall back per key to the common "detail" but receive no second fallback
     * node.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailTitleFont(sectionId: String?) = GBSettingsFont(detail(sectionId, "titleFont"))

    @JvmStatic
    fun getGbsettingsSectionsDetailSubtitleFont(sectionId: String?) = GBSettingsFont(detail(sectionId, "subtitleFont"))

    @JvmStatic
    fun getGbsettingsSectionsDetailTextfont(sectionId: String?) = GBSettingsFont(detail(sectionId, "textFont"))

    /** The content server's URL, against which the feeds' and images' relative URLs are resolved */
    @JvmStatic
    fun getGbsettingsBaseurl(): String = root.path("baseUrl").asText()

    /** The feed of the subsection, else of the section */
    @JvmStatic
    fun getGbsettingsSectionsUrl(sectionId: String?, subsectionIndex: Int): String? =
        (getSection(sectionId).path("subsections").path(subsectionIndex).get("url") ?: getSection(sectionId).path("url")).textValue()

    /**
     * size() of a missing array is 0.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsCount(sectionId: String?) = getSection(sectionId).path("subsections").size()

    /**
     * An index out of range gives a MissingNode, whose textValue is null.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsTitle(sectionId: String?, index: Int): String? =
        getSection(sectionId).path("subsections").path(index).path("title").textValue()

    /**
     * Passes the section's node and the common node; get returns null for either one when its key
     * is absent.
     */
    private fun font(sectionId: String?, key: String) = GBSettingsFont(getSection(sectionId).get(key), common.get(key))

    @JvmStatic
    fun getGbsettingsSectionsTitlefont(sectionId: String?) = font(sectionId, "titleFont")

    @JvmStatic
    fun getGbsettingsSectionsTextfont(sectionId: String?) = font(sectionId, "textFont")

    /**
     * has() decides which object is read. A section that has "separatorColor" set to JSON null is
     * read as-is, with no common fallback, and gives 0.
     */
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

    /**
     * The date background and date border both pass the section's node and the common node, as
     * font does.
     */
    @JvmStatic
    fun getGbsettingsSectionsDatebackground(sectionId: String?) = GBSettingsBackground(getSection(sectionId).get("dateBackground"), common.get("dateBackground"))

    @JvmStatic
    fun getGbsettingsSectionsDateborder(sectionId: String?) = GBSettingsBorder(getSection(sectionId).get("dateBorder"), common.get("dateBorder"))

    /**
     * The categoriesTags object of the section alone; the tag getters below have no common
     * fallback.
     */
    private fun tags(sectionId: String?) = getSection(sectionId).path("categoriesTags")

    /**
     * Missing colours give transparent, except for the selected title colour, which gives 0.
     */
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
    /**
     * asText gives "Send" when the key is missing or null.
     */
    @JvmStatic
    fun getGbsettingsSectionsSendtitle(sectionId: String?): String = getSection(sectionId).path("sendTitle").asText("Send")

    /** The form's fields: "fields": [{"id", "type", "title", "required", "instructions", "placeholders", "choices", …}] */
    @JvmStatic
    fun getGbsettingsSectionsFields(sectionId: String?): List<String> = getSection(sectionId).path("fields").map { it.path("id").asText() }

    /**
     * Returns the first field in the section whose "id" equals fieldId, or a MissingNode, so the
     * field getters below return their defaults.
     */
    private fun field(sectionId: String?, fieldId: String?): JsonNode =
        getSection(sectionId).path("fields").firstOrNull { it.path("id").asText() == fieldId } ?: MissingNode.getInstance()

    /**
     * The constant's name has its underscores removed and is compared without regard to case. For
     * a constant named A_B, "ab" or "AB" matches. When nothing matches, the result is null.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsFieldtype(sectionId: String?, fieldId: String?): SettingsConstants.FormsFieldType? =
        SettingsConstants.FormsFieldType.values().firstOrNull { it.name.replace("_", "").equals(field(sectionId, fieldId).path("type").asText(), true) }

    /** The field's title, marked with " *" when the field is required */
    @JvmStatic
    fun getGbsettingsSectionsFieldsTitle(sectionId: String?, fieldId: String?, isRequired: Boolean): String? =
        field(sectionId, fieldId).path("title").textValue()?.let { if (isRequired) "$it *" else it }

    /**
     * A field with no "required" key counts as not required.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsRequired(sectionId: String?, fieldId: String?) = field(sectionId, fieldId).path("required").asBoolean(false)

    @JvmStatic
    fun getGbsettingsSectionsFieldsInstructions(sectionId: String?, fieldId: String?): String? = field(sectionId, fieldId).path("instructions").textValue()

    /** Hints of the field's inputs (an address has one per line), or the title of its button */
    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholders(sectionId: String?, fieldId: String?): List<String> =
        field(sectionId, fieldId).path("placeholders").map { it.asText() }

    /**
     * A missing "choices" array gives an empty list.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsChoices(sectionId: String?, fieldId: String?): List<String> = field(sectionId, fieldId).path("choices").map { it.asText() }

    /** Index of the choice selected at first, -1 for none */
    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaultchoice(sectionId: String?, fieldId: String?) = field(sectionId, fieldId).path("defaultChoice").asInt(-1)

    /**
     * Defaults to false when the key is absent.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsRandomchoices(sectionId: String?, fieldId: String?) = field(sectionId, fieldId).path("randomChoices").asBoolean(false)

    /** How a form's choices and field titles look: "checkbox": {"color", "errorColor", "font", "headerTitleFont", "headerHelperFont"} */
    @JvmStatic
    fun getGbsettingsSectionsCheckbox(sectionId: String?): JsonNode? = getSection(sectionId).get("checkbox") ?: common.get("checkbox")

    /** "subscriptionProducts": [{"productStoreId"}], the subscriptions the app sells */
    @JvmStatic
    fun getGbsettingsSubscriptionProducts() = ArrayList(root.path("subscriptionProducts").map { GBAppInfoProduct(it.path("productStoreId").textValue()) })
}
