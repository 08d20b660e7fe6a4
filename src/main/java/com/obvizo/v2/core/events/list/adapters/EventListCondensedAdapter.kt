/*
 * Turns a list of events into recycler rows. EventUtils groups the events using the section's
 * bullet display and repeat-events settings. Each group becomes one header row, built from the
 * group's first event, followed by one row per event, all in a single-column linear layout.
 */
package com.obvizo.v2.core.events.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCondensedIndicator
import com.obvizo.v2.data.Settings

/**
 * Adapter to show EventListCondensedIndicator for each [GBEvent] grouped.
 * Each group will be preceded by a EventListCondensedHeaderIndicator.
 */
class EventListCondensedAdapter(c: Context, sectionId: String?, private val subsectionIndex: Int)
    : GBBaseRecyclerAdapter<GBEvent>(c, sectionId) {

    /**
     * A null list adds nothing and never reaches addGBListIndicators, so clear has no effect and
     * the existing rows stay.
     */
    override fun addListData(data: List<GBEvent?>?, clear: Boolean ) {

        val newData = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()
        data?.let {
            val eventsListByGroup = EventUtils.getEventsByGroup(
                    data,
                    Settings.getGbsettingsSectionsBulletDisplay(mSectionId),
                    Settings.getGbsettingsSectionsRepeatevents(mSectionId))

            // Groups are emitted in the map's iteration order, and each group must be non-empty
            // because groupedEvents[0] feeds the header.
            eventsListByGroup.values.forEach { groupedEvents ->

                // header cell
                newData.add(EventListCondensedHeaderIndicator(groupedEvents[0]))

                val iterator = groupedEvents.iterator()
                while (iterator.hasNext()) {
                    val indicator = EventListCondensedIndicator(iterator.next())
                    // in order to display the separator in cells
                    indicator.mIsLastInGroup = !iterator.hasNext()
                    newData.add(indicator)
                }
            }

            this.addGBListIndicators(newData, clear)
        }
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType =
            GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
