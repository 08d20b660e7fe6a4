/*
 * Checks how the condensed events list groups its events. EventUtils.getEventsByGroup keys groups
 * by start day or start month, and can repeat a multi-day event on each of its days.
 * getHeaderCondensedText writes each group's header, and EventListCondensedAdapter builds a header
 * row and event rows from the same grouping. The fixture holds a day given out of order, a null
 * entry, a three-day event, a second month and an unparsable start date, and the expected lists
 * keep neither the null nor "Undated".
 */
package com.obvizo.v2.core.events

import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.adapters.EventListCondensedAdapter
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCondensedIndicator
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventGroupingTest {

    /**
     * Builds a GBEvent from only a title, a start and an optional end.
     */
    private fun event(title: String, start: String, end: String? = null) = GBEvent().apply { this.title = title; startDate = start; endDate = end }

    /**
     * "Late" comes before "Early" so that ordering by time within a day is tested.
     */
    private val events = listOf(
        event("Late", "2026-05-04T20:00", "2026-05-04T22:00"),
        event("Early", "2026-05-04T09:00"),
        null,
        event("Festival", "2026-05-05T14:00", "2026-05-07T10:00"),
        event("June", "2026-06-01T10:00"),
        event("Undated", "soon"))

    /**
     * Each group is turned into its key paired with "title start" strings, so one equality checks
     * keys, order and dates together.
     */
    private fun groups(bullet: BulletDisplayType, repeat: Boolean) =
        EventUtils.getEventsByGroup(events, bullet, repeat).map { (key, group) -> key to group.map { "${it.title} ${it.startDate}" } }

    @Test
    fun eventsAreGroupedByStartDayOrMonthInDateOrderAndRepeatedOverTheirDays() {
        // Without repeating, the festival appears only on its start day, 05-05.
        assertEquals(listOf(
            "2026-05-04" to listOf("Early 2026-05-04T09:00", "Late 2026-05-04T20:00"),
            "2026-05-05" to listOf("Festival 2026-05-05T14:00"),
            "2026-06-01" to listOf("June 2026-06-01T10:00")), groups(BulletDisplayType.START_DATE, false))
        // With repeating, the festival runs from 05-05 to 05-07 and appears once per day. Each
        // copy keeps 14:00 but takes that day's date as its start.
        assertEquals(listOf(
            "2026-05-04" to listOf("Early 2026-05-04T09:00", "Late 2026-05-04T20:00"),
            "2026-05-05" to listOf("Festival 2026-05-05T14:00"),
            "2026-05-06" to listOf("Festival 2026-05-06T14:00"),
            "2026-05-07" to listOf("Festival 2026-05-07T14:00"),
            "2026-06-01" to listOf("June 2026-06-01T10:00")), groups(BulletDisplayType.START_DATE, true))
        // When grouped by month, the festival appears once in May even with repeating on.
        assertEquals(listOf(
            "2026-05" to listOf("Early 2026-05-04T09:00", "Late 2026-05-04T20:00", "Festival 2026-05-05T14:00"),
            "2026-06" to listOf("June 2026-06-01T10:00")), groups(BulletDisplayType.START_MONTH, true))
    }

    @Test
    fun headerShowsTheStartDateOrMonth() {
        assertEquals("Thursday, May 7, 2026", EventUtils.getHeaderCondensedText(event("Festival", "2026-05-07T14:00"), BulletDisplayType.START_DATE))
        assertEquals("May 2026", EventUtils.getHeaderCondensedText(event("Festival", "2026-05-07T14:00"), BulletDisplayType.START_MONTH))
    }

    @Test
    fun adapterPutsAHeaderBeforeEachGroupAndMarksTheLastEventOfEach() {
        val adapter = EventListCondensedAdapter(RuntimeEnvironment.getApplication(), "events", 0)
        adapter.addListData(events, true)

        val rows = (0 until adapter.itemCount).map { adapter.getGBRecycleViewIndicator(it) }.map {
            when (it) {
                is EventListCondensedHeaderIndicator -> "# " + it.objectData.startDate!!.take(10)
                is EventListCondensedIndicator -> it.objectData.title + if (it.mIsLastInGroup) " (last)" else ""
                else -> "?"
            }
        }
        // Each day gets a header before its events. The last event of every group is marked, even
        // when it is the group's only event.
        assertEquals(listOf("# 2026-05-04", "Early", "Late (last)", "# 2026-05-05", "Festival (last)", "# 2026-05-06", "Festival (last)",
            "# 2026-05-07", "Festival (last)", "# 2026-06-01", "June (last)"), rows)
    }
}
