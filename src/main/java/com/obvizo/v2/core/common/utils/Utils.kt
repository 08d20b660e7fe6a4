/*
 * Groups stateless helpers: SDK level checks, string checks, YouTube id extraction, rewrites that
 * prepare item HTML for a web view, and builders of CSS snippets for fonts, blockquotes and image
 * corners.
 */
package com.obvizo.v2.core.common.utils

import android.os.Build
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.gbuikit.styles.GBUIShape

object Utils {

    /**
     * The id is the 11 letters, digits, underscores or dashes after watch?v=, embed/ or youtu.be/,
     * so youtu.be/abcdefghijk?t=5 gives abcdefghijk.
     */
    private val YOUTUBE_ID = Regex("(?:youtube\\.com/(?:watch\\?v=|embed/)|youtu\\.be/)([\\w-]{11})")

    @JvmStatic
    fun has_API33() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun has_API29() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun hasLollipop_API21() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isStringValid(value: CharSequence?) = !value.isNullOrBlank()

    /**
     * The first match in the URL decides the id, and the result is null when nothing matches.
     */
    @JvmStatic
    fun getYoutubeIdFromUrl(url: String) = YOUTUBE_ID.find(url)?.groupValues?.get(1)

    /** Plain text content keeps its line breaks in HTML */
    @JvmStatic
    fun formatNewLinesInContent(content: String) = if (content.contains('<')) content else content.replace("\n", "<br/>")

    /** Iframes go in a container that keeps their ratio */
    @JvmStatic
    fun encapsulateIframes(html: String) = html.replace(Regex("(<iframe.*?</iframe>)", RegexOption.DOT_MATCHES_ALL), "<div class=\"iframe-container\">$1</div>")

    /** YouTube iframes may go fullscreen */
    @JvmStatic
    fun handleYoutubeIframe(html: String, sectionId: String) =
        html.replace(Regex("<iframe([^>]*youtube[^>]*)>"), "<iframe$1 allowfullscreen>")

    /** Sizes the page's iframes to the web view's width */
    @JvmStatic
    fun handleDetailIframes(webView: PluginWebView?, sectionId: String) {
        // Sets every iframe in the current document to full width, and a null web view does
        // nothing.
        webView?.evaluateJavascript(
            "Array.prototype.forEach.call(document.getElementsByTagName('iframe'), function(f) { f.style.width = '100%'; });", null
        )
    }

    /**
     * The colour goes through colorForCss as rgba, so its alpha is kept; the size is written as
     * CSS pixels.
     */
    @JvmStatic
    fun fontCss(fontType: String, size: Int, color: Int, alignment: String) =
        "font-family: '$fontType'; font-size: ${size}px; color: ${UiUtils.colorForCss(color)}; text-align: $alignment;"

    /**
     * A null URL gives an empty string, so callers can concatenate the result without checking.
     */
    @JvmStatic
    fun fontFaceCss(fontType: String, url: String?) = if (url == null) "" else "@font-face { font-family: '$fontType'; src: url('$url'); }"

    /**
     * The RTL form mirrors the LTR one, moving the bar and padding to the right side.
     */
    @JvmStatic
    fun getRTLBlockquoteFormat() = "border-right: 3px solid; padding-right: 10px; margin-right: 0;"

    @JvmStatic
    fun getLTRBlockquoteFormat() = "border-left: 3px solid; padding-left: 10px; margin-left: 0;"

    /** The corners of the detail's images follow the section's shape */
    @JvmStatic
    fun generateDetailImagesShapeCss(images: List<GBItemPhoto?>?, shape: GBSettingsShape) =
        if (shape.type == GBUIShape.ShapeType.SHARP) "" else "img { border-radius: ${shape.radius.toInt()}px; }"
}

/**
 * Maps true to 1 and false to 0.
 */
fun toInt(b: Boolean) = if (b) 1 else 0
