/*
 * Supplies the recycler library with date-header cells for the events list. It creates the cell,
 * styles it once from the section's header parameters and refreshes its text from the event it
 * wraps. Styling goes through initHeaderCell, which EventListFragment also calls on its sticky
 * header, so both headers are styled the same way.
 */
package com.obvizo.v2.core.events.list.indicator

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters

/** The date header above a group of events */
class EventListCondensedHeaderIndicator(event: GBEvent) :
    GBRecyclerViewIndicator<EventListCondensedHeaderCell, GBEvent, EventListCondensedHeaderCellUIParameters>(event) {

    override fun getViewCell(context: Context, parent: ViewGroup) = EventListCondensedHeaderCell(context)

    override fun initCell(viewHolder: GBRecyclerViewHolder<EventListCondensedHeaderCell>, uiParameters: EventListCondensedHeaderCellUIParameters) =
        initHeaderCell(viewHolder.view, uiParameters)

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EventListCondensedHeaderCell>, adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: EventListCondensedHeaderCellUIParameters, position: Int, nbItems: Int) {
        // The text comes from the wrapped event and the bullet display setting only. The adapter,
        // position and count are not used.
        viewHolder.view.mCellDate.text = EventUtils.getHeaderCondensedText(mObjectData, uiParameters.mBulletDisplay)
    }

    /**
     * Builds a new parameters object from the section's settings on each call.
     */
    override fun getUIParameters(sectionId: String) = EventListCondensedHeaderCellUIParameters().generateParameters(sectionId)

    companion object {
        /** Sets the header up, inset by the section's margins; the sticky header is set up the same way */
        fun initHeaderCell(cell: EventListCondensedHeaderCell, uiParams: EventListCondensedHeaderCellUIParameters) {
            cell.initUI(uiParams)
            // The section's four margins become the cell's padding, in left, top, right, bottom
            // order.
            cell.setPadding(uiParams.mMarginLeft, uiParams.mMarginTop, uiParams.mMarginRight, uiParams.mMarginBottom)
        }
    }
}
