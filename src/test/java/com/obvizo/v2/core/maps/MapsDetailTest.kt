/*
 * Robolectric tests of the map point detail screen, each run against a content server that this
 * test instance starts and that is stopped after the test. Each test opens the detail at a point
 * index through AppStart. It then finds the page whose fragment index matches the ViewPager's
 * current item and checks that page's texts, web content, buttons, insets, toolbar actions or
 * scroll behaviour. A click is checked by reading the next activity Robolectric recorded as
 * started. Small view helpers walk the view tree, so assertions can find widgets by type or id
 * without holding references from the code under test.
 */
package com.obvizo.v2.core.maps

import android.content.Intent
import android.graphics.Insets
import android.view.View
import android.view.WindowInsets
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.AppStart
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGrenadineFragment
import com.obvizo.v2.core.maps.detail.views.MapsDetailGrenadineButtonsContainer
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The screen is fixed at 360 by 400 dp, so layout sizes and scroll positions do not depend on the
 * default device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h400dp")
class MapsDetailTest {

    /**
     * JUnit creates a new instance of the test class for each test, so each test gets its own
     * server, started as the instance is built.
     */
    private val mServer = ContentServer.start()

    @After
    fun stopServer() = mServer.stop()

    /** The map detail as its intent starts it, once the section's points are loaded */
    private fun start(index: Int) = AppStart.startDetail(AppStart.launch(), "maps", index) as MapsDetailGrenadineActivity

    /**
     * The pager can hold the fragments of other pages as well, so the page is matched by its
     * map_index_bundle argument against the current item; first throws if no fragment matches.
     */
    private fun MapsDetailGrenadineActivity.page() = supportFragmentManager.fragments.filterIsInstance<MapsDetailGrenadineFragment>()
        .first { it.requireArguments().getInt("map_index_bundle") == findViewById<ViewPager>(R.id.viewpager).currentItem }.requireView()

    /**
     * Works for any view that is a TextView, including buttons; a missing id throws on the null
     * view.
     */
    private fun View.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

    /**
     * Every child of buttons_container is cast to GBButtonIcon, so any other kind of child would
     * fail the cast.
     */
    private fun View.buttons() = findViewById<LinearLayout>(R.id.buttons_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) as GBButtonIcon } }

    /**
     * Clicks the first toolbar item of that type found anywhere under the decor view.
     */
    private fun MapsDetailGrenadineActivity.clickToolbar(type: CommonToolbarItem.ItemType): Intent? {
        allViews(window.decorView).filterIsInstance<CommonToolbarItem>().first { it.type == type }.performClick()
        // Returns the intent that the click started, or null if it started none;
        // nextStartedActivity also removes that intent from Robolectric's queue, so each call sees
        // only new starts.
        return shadowOf(this).nextStartedActivity
    }

    /** The value of the JavaScript string literal that follows prefix in script */
    private fun jsString(script: String, prefix: String) =
        ObjectMapper().readValue(Regex(Regex.escape(prefix) + """("(?:[^"\\]|\\.)*")""").find(script)!!.groupValues[1], String::class.java)

    /**
     * Depth-first, with a parent listed before its children and the view itself included; a view
     * that is not a ViewGroup yields a list holding only itself.
     */
    private fun allViews(view: View): List<View> = listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun pointShowsItsContentAndEachButtonStartsItsIntent() {
        // Index 1 is the museum point that all the checks below expect.
        val activity = start(1)
        val page = activity.page()
        assertEquals(listOf("City museum", "2 Rue de la Charité, Marseille", "1.2 km"),
            listOf(page.text(R.id.map_title), page.text(R.id.map_address), page.text(R.id.map_distance)))

        val webView = page.findViewById<WebView>(R.id.map_content)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // The HTML that the fragment last passed to loadDataWithBaseURL, as recorded by the
        // shadow.
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The point's text, the font size and the colour must all have been written into the page
        // template.
        assertTrue(html.contains("Open every day but Monday.") && html.contains("font-size: 22px") && html.contains("rgba(194, 24, 91, 1.0)"))
        // No bracketed upper-case token, such as [SOME_KEY], may remain, which shows that every
        // placeholder was replaced.
        assertFalse(Regex("\\[[A-Z_-]+]").containsMatchIn(html))
        // a photo, once downloaded, is shown by the page's script, told its URL as one string
        activity.supportFragmentManager.fragments.filterIsInstance<MapsDetailGrenadineFragment>().first { it.view == page }
            .imageRetrieved("https://example.org/l'atelier.jpg", "/cache/image_1")
        // The URL contains an apostrophe, so this passes only if the script quotes it as a valid
        // double-quoted literal; jsString reads the literal back through Jackson and compares the
        // decoded value.
        assertEquals("https://example.org/l'atelier.jpg", jsString(shadowOf(webView).lastLoadedUrl, "fadeIn("))

        val buttons = page.buttons()
        assertEquals(listOf("Route", "E-mail", "Call", "Website"), buttons.map { it.text })
        // The intents are taken one click at a time, in button order, so they line up index by
        // index with the buttons list.
        val intents = buttons.map { it.performClick(); shadowOf(activity).nextStartedActivity }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_DIAL, Intent.ACTION_VIEW), intents.map { it.action })
        // Route builds a maps URL from the point's coordinates; the e-mail and call buttons use
        // mailto and tel URIs.
        assertEquals(listOf("https://maps.google.com/maps?daddr=43.3,5.369", "mailto:museum@example.org", "tel:+33491000000", "https://example.org/museum"),
            intents.map { it.dataString })

        // the buttons of a point bound again are not added twice
        page.findViewById<MapsDetailGrenadineButtonsContainer>(R.id.maps_buttons_container).initContainerAndButtons("maps", false,
            DataManager.instance().getItemFromCacheForDetails("m2") as GBMaps)
        // Labels are compared rather than views: if a second bind appended its buttons, the list
        // would hold eight entries instead of four.
        assertEquals(buttons.map { it.text }, page.buttons().map { it.text })
    }

    @Test
    fun theSystemBarsUnderTheScreenAddToTheNavbarMarginAndTheContentPadding() {
        val activity = start(1)
        val content = activity.page().findViewById<View>(R.id.map_scrollview_content)
        val padding = content.paddingBottom
        // Insets of 48 at the top and 32 at the bottom are dispatched at the detail root, as the
        // system would send them.
        activity.findViewById<View>(R.id.detail_root).dispatchApplyWindowInsets(WindowInsets.Builder()
            .setSystemWindowInsets(Insets.of(0, 48, 0, 32)).build())
        AppStart.idle(0)
        // The top inset of 48 becomes the navbar margin, while the bottom 32 is added to the
        // content's own padding instead of replacing it.
        assertEquals(48, activity.navbarMarginTop)
        assertEquals(padding + 32, content.paddingBottom)
    }

    @Test
    fun toolbarFavouritesSharesAndOpensTheComments() {
        val activity = start(1)
        val museum = DataManager.instance().getItemFromCacheForDetails("m2")!!

        // Favouriting starts no activity, so the click returns null; the second click below turns
        // it off again.
        assertEquals(null, activity.clickToolbar(CommonToolbarItem.ItemType.FAVORITE))
        assertTrue(DataManager.instance().isFavorite(museum))
        activity.clickToolbar(CommonToolbarItem.ItemType.FAVORITE)
        assertFalse(DataManager.instance().isFavorite(museum))

        // Share is wrapped in a chooser, whose EXTRA_INTENT holds the actual send intent.
        val share = activity.clickToolbar(CommonToolbarItem.ItemType.SHARE)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title, then a newline, then the website.
        assertEquals("City museum\nhttps://example.org/museum", share.getStringExtra(Intent.EXTRA_TEXT))

        val comments = activity.clickToolbar(CommonToolbarItem.ItemType.COMMENT)!!
        assertEquals(CommentListActivity::class.java.name, comments.component!!.className)
        val commentList = Robolectric.buildActivity(CommentListActivity::class.java, comments).setup().get()
        // The comments arrive from the content server after the list activity is set up, so the
        // test waits for them; the first comment is read at child index 1.
        AppStart.waitFor { commentList.mCommentsContainer.childCount > 0 }
        assertEquals("A lovely visit.", (commentList.mCommentsContainer.getChildAt(1) as android.widget.TextView).text.toString())

        (Settings.getSection("maps").path("disqus") as ObjectNode).put("enabled", true)
        // Once Disqus is enabled in the loaded settings, the same toolbar item starts the Disqus
        // activity; the test sets an identifier that contains apostrophes.
        val disqus = activity.clickToolbar(CommonToolbarItem.ItemType.COMMENT)!!.putExtra(DisqusCommentsActivity.EXTRA_IDENTIFIER, "museum 'two'")
        assertEquals(DisqusCommentsActivity::class.java.name, disqus.component!!.className)
        val thread = shadowOf(Robolectric.buildActivity(DisqusCommentsActivity::class.java, disqus).setup().get().mWebView).lastLoadDataWithBaseURL.data
        // The identifier must reach the thread script as a well-formed string literal that decodes
        // back to the same text.
        assertEquals("museum 'two'", jsString(thread, "this.page.identifier = "))

        // the next point has no comments: the toolbar follows the page
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        // Moving the pager to index 2 and idling lets the toolbar update for the new page.
        AppStart.idle(500)
        // Point 2 has no comments, so the comment item is GONE rather than merely disabled.
        assertEquals(View.GONE, allViews(activity.window.decorView).filterIsInstance<CommonToolbarItem>().first { it.type == CommonToolbarItem.ItemType.COMMENT }.visibility)
    }

    @Test
    fun restrictedPointIsCoveredAndTheButtonsBarSlidesInOnScroll() {
        // Index 2 is a restricted point: its sticker and covering view are shown and it gets no
        // buttons.
        val restricted = start(2).page()
        assertEquals(View.VISIBLE, restricted.findViewById<View>(R.id.map_premium_sticker).visibility)
        assertEquals(View.VISIBLE, restricted.findViewById<View>(R.id.maps_obstrusive_view).visibility)
        assertTrue(restricted.buttons().isEmpty())

        val page = start(1).page()
        val bar = page.findViewById<View>(R.id.maps_buttons_animated_root)
        val scrollView = page.findViewById<ObservableScrollView>(R.id.map_scrollview)
        // The buttons bar starts fully transparent.
        assertEquals(0f, bar.alpha)
        // Scrolling far past the end brings the bar in fully opaque with no offset.
        scrollView.scrollTo(0, 10000)
        AppStart.idle(500)
        assertEquals(1f, bar.alpha)
        assertEquals(0f, bar.translationY)
        // While the bar shows, this mapsdetails inset query returns a positive value; after
        // scrolling back to the top it returns 0.
        assertTrue(InsetsManager.getInsetValue("mapsdetails", false, false, true, false) > 0)

        scrollView.scrollTo(0, 0)
        AppStart.idle(500)
        assertEquals(0f, bar.alpha)
        assertEquals(0, InsetsManager.getInsetValue("mapsdetails", false, false, true, false))
    }
}
