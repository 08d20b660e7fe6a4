package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.data.SettingsConstants
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TreeMap

object EventUtils {

    private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm"

    /** The event's date ("yyyy-MM-ddTHH:mm", local time), null when unreadable */
    private fun parseDate(date: String?): Date? = date?.let { runCatching { SimpleDateFormat(DATE_PATTERN, Locale.US).parse(it) }.getOrNull() }

    private fun format(date: Date, pattern: String) = SimpleDateFormat(pattern, Locale.US).format(date)

    private fun groupKey(date: Date, bullet: SettingsConstants.BulletDisplayType) =
        format(date, if (bullet == SettingsConstants.BulletDisplayType.START_MONTH) "yyyy-MM" else "yyyy-MM-dd")

    /**
     * The events by start day (or month), in date order, each group by start time. With repeat, an event over
     * several days is also under each following day (or month), as a copy starting that day.
     */
    @JvmStatic
    fun getEventsByGroup(events: List<GBEvent?>, bullet: SettingsConstants.BulletDisplayType, repeat: Boolean): Map<String, List<GBEvent>> {
        val dated = mutableListOf<Pair<Date, GBEvent>>()
        events.filterNotNull().forEach { event ->
            val start = parseDate(event.startDate) ?: return@forEach
            val lastDay = format(parseDate(event.endDate)?.takeIf { repeat } ?: start, "yyyy-MM-dd")
            val keys = mutableSetOf<String>()
            val day = Calendar.getInstance().apply { time = start }
            do {
                val date = day.time
                if (keys.add(groupKey(date, bullet))) {
                    dated.add(date to if (date == start) event else (event.clone() as GBEvent).apply { startDate = format(date, DATE_PATTERN) })
                }
                day.add(Calendar.DAY_OF_MONTH, 1)
            } while (format(day.time, "yyyy-MM-dd") <= lastDay)
        }
        val groups = TreeMap<String, MutableList<GBEvent>>()
        dated.sortedBy { it.first }.forEach { (date, event) -> groups.getOrPut(groupKey(date, bullet)) { mutableListOf() }.add(event) }
        return groups
    }

    /** The header of the event's group: its start date, or month */
    @JvmStatic
    fun getHeaderCondensedText(event: GBEvent, bullet: SettingsConstants.BulletDisplayType): String {
        val start = parseDate(event.startDate) ?: return ""
        return if (bullet == SettingsConstants.BulletDisplayType.START_MONTH) {
            SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(start)
        } else {
            DateFormat.getDateInstance(DateFormat.FULL).format(start)
        }
    }

    /** The event's start and end times */
    @JvmStatic
    fun getTimeText(event: GBEvent): String {
        val format = DateFormat.getTimeInstance(DateFormat.SHORT)
        return listOfNotNull(parseDate(event.startDate), parseDate(event.endDate)).joinToString(" – ") { format.format(it) }
    }
}
