/*
 * Shows one GBWidgetVisualItem in a WVisualGrenadineCell. Each step runs the parent's version
 * first, then adds the cell's own part. initCell passes the widget's parameters to the cell, and
 * refreshCell hands the cell the item to show. getUIParameters builds those parameters from the
 * section and the widget's id.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell

/** An item of a visual Grenadine widget: a section's item or a banner */
open class GBWidgetVisualGrenadineItemIndicator(item: GBWidgetVisualItem) : GBWidgetVisualGrenadineIndicator(item) {

    override fun getViewCell(context: Context, parent: ViewGroup) = WVisualGrenadineCell<GrenadineWidgetUIParams>(context)

    /**
     * The casts hold only while getViewCell builds a WVisualGrenadineCell and getUIParameters
     * returns GrenadineWidgetUIParams. A subclass that overrides either with another type fails
     * here with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        (gbRecyclerViewHolder.view as WVisualGrenadineCell<GrenadineWidgetUIParams>).initUI(uiParameters as GrenadineWidgetUIParams)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, inNumberOfItems: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, inNumberOfItems)
        (viewHolder.view as WVisualGrenadineCell<*>).refresh(widgetItem as GBWidgetVisualItem)
    }

    /**
     * The widget's id takes part as well as the section, so two widgets of one section can be
     * styled apart.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters =
        GrenadineWidgetUIParams().generateWidgetParameters(sectionId, widgetItem.widgetId)
}
