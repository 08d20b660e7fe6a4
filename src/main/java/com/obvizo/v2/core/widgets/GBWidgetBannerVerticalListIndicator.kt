/*
 * Shows a banner widget as a cell that holds its own nested, vertically laid out list. initCell
 * builds the cell UI and a fresh nested adapter. refreshCell later fills that adapter with the
 * banner items and applies margins. Because refreshCell dereferences the adapter with !!, initCell
 * must run on an indicator before its first refreshCell.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell

class GBWidgetBannerVerticalListIndicator(item: GBWidgetItem) : WidgetBaseIndicator(item) {

    /**
     * Set in initCell and read with !! in refreshCell. Each initCell call replaces it with a new
     * adapter built from the current widget id.
     */
    private var adapter : WidgetBannerRecyclerViewAdapter? = null


    override fun getViewCell(context: Context?, parent: ViewGroup?): WidgetBannerCell {
        return WidgetBannerCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        // This cast holds when the parameters come from getUIParameters, which builds
        // WidgetBannerCellUIParameters; any other parameter type throws ClassCastException.
        val bannerUIParameters = uiParameters as WidgetBannerCell.WidgetBannerCellUIParameters
        val cell = gbRecyclerViewHolder.itemView as WidgetBannerCell

        cell.initUI(bannerUIParameters)

        adapter = WidgetBannerRecyclerViewAdapter(cell.context, GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(GridLayoutManager.VERTICAL)
                .build(), widgetItem.widgetId)

        cell.mRecyclerView.setGBAdapter(adapter)
        // With nested scrolling disabled, the inner list does not take part in nested scrolling
        // with its parent.
        cell.mRecyclerView.setNestedScrollingEnabled(false)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, inNumberOfItems: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, inNumberOfItems)
        val cell = viewHolder.view as WidgetCommonCell

        // The list data is reloaded only when the widget id differs from the one the adapter last
        // recorded, ignoring case. For example, "Top" and "top" count as equal, so rebinding the
        // same widget skips addListData.
        if (!this.adapter!!.currentWidgetId.equals(widgetItem.widgetId, ignoreCase = true)) {
            this.adapter!!.currentWidgetId = widgetItem.widgetId
            this.adapter!!.addListData(objectData.widgetItemsList, true)
        }


        manageMargins(cell, uiParameters,0, 1, objectData.onlyVerticalMargin)
    }

    override fun getUIParameters(uiHash: String?): CommonListCellBaseUIParameters = WidgetBannerCell.WidgetBannerCellUIParameters().generateWidgetParameters(uiHash, widgetItem.widgetId)

    override fun getObjectData(): GBWidgetBannerItem {
        return super.getObjectData() as GBWidgetBannerItem
    }
}
