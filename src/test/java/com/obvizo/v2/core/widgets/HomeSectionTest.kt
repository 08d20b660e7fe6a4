/*
 * Robolectric tests of the home section's widget list, run against a content server started for
 * each test. cells waits until the list has at least five children: the banner cell, the places
 * header and three map points. It returns them in list order. drawList renders the list into a
 * bitmap, so shadow pixels can be sampled just below a view. Two tests edit the loaded home widget
 * settings before launch and put the old values back in finally.
 */
package com.obvizo.v2.core.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.AppStart
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell
import com.obvizo.v2.core.widgets.fragments.HomeFragment
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A 360 by 640 dp screen at xhdpi, which sets the density to 2.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeSectionTest {

    private val server = ContentServer.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Throws ClassCastException if root_content does not hold a HomeFragment.
     */
    private fun RootActivity.list() = (supportFragmentManager.findFragmentById(R.id.root_content) as HomeFragment).mRecyclerView

    /** The home's cells once the map points are loaded: the banners, the header, the three points */
    private fun RootActivity.cells(): List<View> {
        // Runs up to 100 rounds of idle(50) plus a 20 ms sleep while the list has fewer than five
        // children. If the list never fills, the loop ends and whatever is there is returned.
        for (i in 0 until 100) if (list().childCount < 5) { AppStart.idle(50); Thread.sleep(20) }
        AppStart.idle(100)
        // list() is looked up again on each use, so the children come from the current fragment.
        return (0 until list().childCount).map { list().getChildAt(it) }
    }

    /** The home's list as drawn */
    private fun RootActivity.drawList() = list().let { list -> Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888).also { list.draw(Canvas(it)) } }

    /** The settings of the home's widget id, as loaded */
    private fun homeWidget(id: String) = Settings.getSection("home").path("widgets").first { it.path("id").asText() == id } as ObjectNode

    /**
     * Alpha of the pixel at the view's horizontal centre, dy pixels below its bottom edge;
     * getPixel throws if that point falls outside the bitmap.
     */
    private fun Bitmap.alphaAt(view: View, dy: Int) = Color.alpha(getPixel(view.width / 2, view.bottom + dy))

    @Test
    fun homeShowsTheBannersTheHeaderAndTheMapPointsWithTheirShapesBordersAndShadows() {
        val activity = AppStart.launch("home")
        val cells = activity.cells()
        val header = cells[1] as WGrenadineHeaderCell
        val banners = (cells[0] as WidgetBannerCell).mRecyclerView.let { list -> (0 until list.childCount).map { list.getChildAt(it) as WVisualGrenadineCell<*> } }
        // Cells after the banners and the header are the three map points.
        val points = cells.drop(2).map { it as WVisualGrenadineCell<*> }

        assertEquals(listOf("Places", "See all"), listOf(header.title.text, header.moreButton.text).map { it.toString() })
        assertEquals(View.VISIBLE, header.moreButton.visibility)
        // The header of a left-aligned widget lays out left to right.
        assertEquals(View.LAYOUT_DIRECTION_LTR, header.widgetContent.layoutDirection)
        assertTrue(header.cellBackgroundView.virtualShadow != null && header.cellBackgroundView.backgroundShapeInfo.shapeOnBottomRight)
        assertEquals(Color.parseColor("#D8D8E4"), header.cellBackgroundView.borderColor)
        assertEquals(listOf("Old harbour", "City museum", "Members' lounge"), points.map { it.mTitleView.text.toString() })

        for ((tag, items, border) in listOf(Triple("banners", banners, "#F8BBD0"), Triple("places", points, "#D8D8E4"))) {
            // Each item's shadow info carries its group tag and whether it is the first or last
            // item. With three points, for example, the expected values are places-true-false,
            // then places-false-false, then places-false-true.
            assertEquals(items.indices.map { listOf(tag, it == 0, it == items.lastIndex) }, items.map { it.globalShadowListInfo!!.run { listOf(tag, isFirst, isLast) } })
            items.forEachIndexed { i, cell ->
                val background = cell.mWidgetBackgroundView
                assertEquals(Color.parseColor(border), background.borderColor)
                // Only the first item has the top-left shape and only the last has the
                // bottom-right one.
                assertEquals(listOf(i == 0, i == items.lastIndex), listOf(background.backgroundShapeInfo.shapeOnTopLeft, background.backgroundShapeInfo.shapeOnBottomRight))
                // Every item draws its left border; only the first draws a top border and only the
                // last draws a bottom one.
                assertEquals(listOf(true, i == 0, i == items.lastIndex), listOf(background.borderDrawInfo.drawLeft, background.borderDrawInfo.drawTop, background.borderDrawInfo.drawBottom))
            }
        }

        // each widget's shadow falls below it, not further
        val bitmap = activity.drawList()
        // There is shadow 3 dp below each widget.
        for (cell in listOf(cells[0], header, points.last())) assertTrue(bitmap.alphaAt(cell, 3.getPx()) > 0)
        // Nothing is drawn 40 dp below the last point.
        assertEquals(0, bitmap.alphaAt(points.last(), 40.getPx()))
    }

    @Test
    fun theShadowOfAWidgetOfOneItemEndsAtItsBottom() {
        val widget = homeWidget("banners")
        // The banners array is copied, so the original can be put back in finally even if the test
        // fails.
        val banners = widget.path("banners").deepCopy<JsonNode>()
        try {
            // The banners are replaced with an array holding only the first banner.
            widget.putArray("banners").add(banners[0])
            val activity = AppStart.launch("home")
            val cell = activity.cells()[0] as WidgetBannerCell
            val bitmap = activity.drawList()

            // below the banner, and not beside it further down
            assertTrue(bitmap.alphaAt(cell, 3.getPx()) > 0)
            // 2 dp to the left of the single banner and 12 dp below the cell, the pixel is fully
            // transparent.
            assertEquals(0, Color.alpha(bitmap.getPixel(cell.mRecyclerView.getChildAt(0).left - 2.getPx(), cell.bottom + 12.getPx())))
        } finally {
            widget.set<JsonNode>("banners", banners)
        }
    }

    @Test
    fun aTapOnAMapPointOpensItsDetailAndSeeAllOpensTheSection() {
        val activity = AppStart.launch("home")
        val cells = activity.cells()

        // cells[3] is the second point, so it opens the maps detail at index 1.
        cells[3].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MapsDetailGrenadineActivity::class.java.name, intent.component!!.className)
        // Both extras are checked as one pair; a missing selectedItem would show up as -1.
        assertEquals("maps" to 1, intent.getStringExtra("sectionIndex") to intent.getIntExtra("selectedItem", -1))

        (cells[1] as WGrenadineHeaderCell).moreButton.performClick()
        // See all switches the root to the maps section rather than starting a new activity.
        AppStart.idle(100)
        assertEquals("maps", activity.supportFragmentManager.findFragmentById(R.id.root_content)!!.tag)
    }

    @Test
    fun theHeaderFollowsItsAlignmentAndMoreButtonSettings() {
        val settings = homeWidget("places_header")
        // Writes align, moreButton and title into the header widget settings, launches home, binds
        // the list again and returns the header cell.
        fun header(align: String, moreButton: Boolean, title: String): WGrenadineHeaderCell {
            settings.put("align", align).put("moreButton", moreButton).put("title", title)
            val activity = AppStart.launch("home").apply { cells() }
            // bound again, as when the map points come after the first drawing
            activity.list().adapter!!.notifyDataSetChanged()
            return activity.cells()[1] as WGrenadineHeaderCell
        }
        try {
            // centred: the title balanced against "see all" on one line, or above it on two
            var cell = header("center", true, "Places")
            assertEquals(listOf(View.TEXT_ALIGNMENT_CENTER, View.TEXT_ALIGNMENT_CENTER), listOf(cell.title.textAlignment, cell.moreButton.textAlignment))
            // With the button shown in a centred header, the title's start margin equals the
            // button's width, which balances the title.
            assertEquals(cell.moreButton.width, (cell.title.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
            assertEquals(LinearLayout.HORIZONTAL, cell.widgetContent.orientation)

            // A title too long for one line switches the content to a vertical layout with centred
            // gravity, 16 dp below the title and no balancing margin.
            cell = header("center", true, "Places to see in the old town and around the harbour, day and night")
            assertEquals(listOf(LinearLayout.VERTICAL, Gravity.CENTER, 16.getPx(), 0), listOf(cell.widgetContent.orientation,
                cell.widgetContent.gravity, cell.title.paddingBottom, (cell.title.layoutParams as ViewGroup.MarginLayoutParams).marginStart))

            // right: the row is mirrored; no "see all" when the settings hide it
            cell = header("right", false, "Places")
            // Right alignment mirrors the row by using RTL layout direction, so start alignment
            // places the title on the right.
            assertEquals(View.LAYOUT_DIRECTION_RTL, cell.widgetContent.layoutDirection)
            assertEquals(View.TEXT_ALIGNMENT_VIEW_START, cell.title.textAlignment)
            // A hidden button is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, cell.moreButton.visibility)
            assertEquals(View.VISIBLE, cell.title.visibility)
        } finally {
            // Puts back left, true and Places, the values the first test expects when it checks
            // LTR and the visible See all button.
            settings.put("align", "left").put("moreButton", true).put("title", "Places")
        }
    }
}
