/*
 * Reads each app text by key from the settings' "texts" object, falling back to a built-in English
 * string; every getter is a single lookup through the private helper.
 */
package com.obvizo.v2.core.data.languages

import com.obvizo.v2.data.Settings

/** The app's texts, from the settings' "texts" */
object Languages {

    /**
     * path never returns null, so a missing "texts" object or key still reaches asText, which then
     * gives the default: with no "mapPhone", the result is "Call".
     */
    private fun text(key: String, default: String) = Settings.root.path("texts").path(key).asText(default)

    @JvmStatic
    fun getMapGrenadineSeeRoute() = text("mapSeeRoute", "Route")

    @JvmStatic
    fun getMapGrenadineSendMail() = text("mapSendMail", "E-mail")

    @JvmStatic
    fun getMapGrenadinePhone() = text("mapPhone", "Call")

    @JvmStatic
    fun getMapGrenadineWebsite() = text("mapWebsite", "Website")

    @JvmStatic
    fun getPremiumSticker() = text("premiumSticker", "Premium")

    @JvmStatic
    fun getRestrictedContentMessage() = text("restrictedMessage", "This content is for subscribers")

    @JvmStatic
    fun getAccessibilitySoundNextButton() = text("soundNext", "Next")

    @JvmStatic
    fun getAccessibilitySoundPreviousButton() = text("soundPrevious", "Previous")

    @JvmStatic
    fun getRestrictedContentSubscribe() = text("restrictedSubscribe", "Subscribe")

    @JvmStatic
    fun getWidgetHeaderSeeAll() = text("widgetHeaderSeeAll", "See all")
}
