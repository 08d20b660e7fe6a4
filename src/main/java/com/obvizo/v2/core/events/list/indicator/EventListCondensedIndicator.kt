/*
 * Supplies the recycler library with one event row. It creates an EventListCondensedCell, styles
 * it from the section's cell parameters, and fills it with its event and group flag on refresh.
 */
package com.obvizo.v2.core.events.list.indicator

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedCell.EventListCondensedCellUIParameters

class EventListCondensedIndicator(event: GBEvent) :
    GBRecyclerViewIndicator<EventListCondensedCell, GBEvent, EventListCondensedCellUIParameters>(event) {

    /**
     * Nothing in this class sets this flag, so it must be set before refreshCell runs. When true,
     * the row shows its separator, which closes the group.
     */
    var mIsLastInGroup = false

    override fun getViewCell(context: Context, parent: ViewGroup) = EventListCondensedCell(context)

    override fun initCell(viewHolder: GBRecyclerViewHolder<EventListCondensedCell>, uiParameters: EventListCondensedCellUIParameters) =
        viewHolder.view.initUI(uiParameters)

    /**
     * Uses only the wrapped event and mIsLastInGroup; the adapter, position and item count are
     * ignored.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EventListCondensedCell>, adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: EventListCondensedCellUIParameters, position: Int, nbItems: Int) =
        viewHolder.view.refresh(mObjectData, mIsLastInGroup)

    override fun getUIParameters(sectionId: String) = EventListCondensedCellUIParameters().generateParameters(sectionId)
}
