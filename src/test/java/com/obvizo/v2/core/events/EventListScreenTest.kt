/*
 * Runs the events section end to end against the content server. The app is launched on "events",
 * and the list is read back as text by binding every adapter position into a fresh view holder, so
 * rows off screen count too. The tests check the date headers and event lines, the sticky header's
 * text and fade while scrolling, and the category tags that switch the subsection, including an
 * untitled subsection that gets no tag.
 */
package com.obvizo.v2.core.events

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import com.fasterxml.jackson.databind.node.ArrayNode
import com.obvizo.contentserver.ContentServer
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.AppStart
import com.obvizo.v2.R
import com.obvizo.v2.core.events.list.fragments.EventListFragment
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventListScreenTest {

    private val server = ContentServer.start()

    @After
    fun stopServer() = server.stop()


    /** Each row of the list, bound as the list binds it */
    private fun EventListFragment.rows() = (mRecyclerView.adapter as GBBaseRecyclerAdapter<*>).let { adapter ->
        (0 until adapter.itemCount).map { adapter.createViewHolder(mRecyclerView, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
    }.map {
        // Headers read as "# date" and events as "title | info", so each row is one string.
        when (it) {
            is EventListCondensedHeaderCell -> "# " + it.mCellDate.text
            is EventListCondensedCell -> "${it.mTitleView.text} | ${it.mInfoView.text}"
            else -> "?"
        }
    }

    @Test
    fun eventsSectionShowsAHeaderPerDateWithItsEventsAndATagSwitchesTheSubsection() {
        val fragment = AppStart.launch("events").supportFragmentManager.findFragmentById(R.id.root_content) as EventListFragment

        // The feed loads asynchronously, so rows appear only after some idling.
        AppStart.waitFor { fragment.rows().isNotEmpty() }
        assertEquals(listOf("Concerts", "Workshops"), fragment.mCategoryTags!!.mCells.map { it.categoryTitleView.text.toString() })
        assertTrue(fragment.mCategoryTags!!.mCells[0].isSelected)
        // Jazz trio sorts before Opening night by time. Summer festival repeats under May 5, 6 and
        // 7.
        assertEquals(listOf(
            "# Monday, May 4, 2026", "Jazz trio | 6:00 PM – 7:30 PM · Café stage", "Opening night | 8:00 PM – 11:00 PM · Main hall",
            "# Tuesday, May 5, 2026", "Summer festival | 2:00 PM – 11:00 PM · City park",
            "# Wednesday, May 6, 2026", "Summer festival | 2:00 PM – 11:00 PM · City park", "Choir | 7:00 PM – 9:00 PM · Cathedral",
            "# Thursday, May 7, 2026", "Summer festival | 2:00 PM – 11:00 PM · City park"), fragment.rows())

        // the sticky header: hidden at the top, then the first visible event's date, fading as the next header comes up
        val list = fragment.mRecyclerView
        val sticky = fragment.mStickyHeaderCell
        AppStart.waitFor { list.childCount > 0 }
        // Drawing into a throwaway bitmap makes the list draw as it would on screen before the
        // sticky header is read.
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        // At the top the first row is itself a header, so the sticky one stays hidden.
        assertEquals(0f, sticky.alpha)
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(5, sticky.height / 2) // the May 6 header
        shadowOf(Looper.getMainLooper()).idle()
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        assertEquals("Tuesday, May 5, 2026", sticky.mCellDate.text.toString())
        assertEquals(0.5f, sticky.alpha, 0.05f)

        // The second tag, Workshops, switches the subsection. Its feed gives four rows: two
        // headers and two events.
        fragment.mCategoryTags!!.mCells[1].performClick()
        AppStart.waitFor { fragment.rows().size == 4 }
        assertTrue(fragment.mCategoryTags!!.mCells[1].isSelected && !fragment.mCategoryTags!!.mCells[0].isSelected)
        assertEquals(listOf("# Monday, May 4, 2026", "Pottery | 10:00 AM – 12:00 PM · Studio 2",
            "# Saturday, May 9, 2026", "Photography walk | 9:00 AM – 11:00 AM · Old town"), fragment.rows())
    }

    @Test
    fun aSubsectionWithoutTitleHasNoTagAndTheNextTagSelectsItsOwnSubsection() {
        val subsections = Settings.getSection("events").path("subsections") as ArrayNode
        // The settings tree is changed in place and shared by the app, so the untitled subsection
        // at index 1 is removed in finally.
        subsections.insertObject(1).put("title", "").put("url", "events/concerts.json")
        try {
            val fragment = AppStart.launch("events").supportFragmentManager.findFragmentById(R.id.root_content) as EventListFragment
            val tags = fragment.mCategoryTags!!.mCells
            // Still only two tags: the subsection with an empty title got none.
            assertEquals(listOf("Concerts", "Workshops"), tags.map { it.categoryTitleView.text.toString() })
            // tags[1] is Workshops, not the untitled subsection at index 1. Its Pottery row below
            // confirms that.
            tags[1].performClick()
            assertTrue(tags[1].isSelected && !tags[0].isSelected)
            AppStart.waitFor { fragment.rows().size == 4 }
            assertEquals("Pottery | 10:00 AM – 12:00 PM · Studio 2", fragment.rows()[1])
        } finally {
            subsections.remove(1)
        }
    }
}
