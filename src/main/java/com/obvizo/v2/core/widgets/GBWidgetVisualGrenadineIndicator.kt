/*
 * Base for widgets drawn in a visual grenadine cell, placing the widget's margins, paddings,
 * shadow, shape and border according to where the widget sits in the list. initCell sets a single
 * global virtual shadow once per cell. refreshCell recomputes every position-dependent setting on
 * each bind, so its uiParameters must be GrenadineWidgetUIParams or a subclass.
 */
package com.obvizo.v2.core.widgets

import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo

abstract class GBWidgetVisualGrenadineIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {


    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        val cell = gbRecyclerViewHolder.view as WVisualGrenadineCell<*>

        cell.setGlobalVirtualShadow(GBVirtualShadow.newInstance(uiParameters.mShadow, uiParameters.mBackgroundShape, 0))

    }

    /**
     * The shape flags follow the item's position: the first item gets the first pair set and the
     * last item gets the second pair. When shapeOnWidget is false, all four flags are false. For
     * the border, the sides take hasHorizontalMargins and the top and bottom take isFirstItem and
     * isLastItem.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, inNumberOfItems: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, inNumberOfItems)
        val cell = viewHolder.view as WVisualGrenadineCell<*>
        // Throws ClassCastException unless the indicator supplies GrenadineWidgetUIParams or a
        // subclass.
        val commonUIParams = uiParameters as GrenadineWidgetUIParams
        // The top and bottom margins drop to 0 when the widget item says they should not apply.
        // The left and right margins always use the parameter values.
        val marginTop = if (widgetItem.shouldApplyMarginTop()) commonUIParams.mMarginTop else 0
        val marginBottom = if (widgetItem.shouldApplyMarginBottom()) commonUIParams.mMarginBottom else 0


        //Set the margins
        cell.setWidgetMargins(commonUIParams.mMarginLeft, marginTop, commonUIParams.mMarginRight, marginBottom)

        //Set the paddings, the cell spacing is used at the bottom when no bottom padding applies
        cell.setWidgetPaddings(commonUIParams.widgetPadding.paddingLeft,
                if (widgetItem.shouldApplyPaddingTop()) commonUIParams.widgetPadding.paddingTop else 0,
                commonUIParams.widgetPadding.paddingRight,
                if (widgetItem.shouldApplyPaddingBottom()) commonUIParams.widgetPadding.paddingBottom else commonUIParams.cellSpacing)

        //Manage the shadow
        val shadowInfo = if (commonUIParams.shadowOnWidget) ShadowListInfo(widgetItem.widgetId, widgetItem.isFirstItem, widgetItem.isLastItem) else null
        // shadowInfo is null when shadowOnWidget is false, so the cell gets no list shadow info.
        // Otherwise it carries the widget id and whether the item is first or last.
        cell.setGlobalShadowListInfo(shadowInfo)

        //Manage the shape
        val shapeInfo = if (commonUIParams.shapeOnWidget) GBBackgroundShapeInfo(widgetItem.isFirstItem, widgetItem.isFirstItem, widgetItem.isLastItem, widgetItem.isLastItem) else GBBackgroundShapeInfo(false, false, false, false)
        //Manage the shape
        cell.manageWidgetShape(uiParameters.mBackgroundShape, shapeInfo)
        //Manage the border
        cell.manageWidgetBorder(commonUIParams.widgetBorder, GBBorderInfo(uiParameters.hasHorizontalMargins(), widgetItem.isFirstItem,
                uiParameters.hasHorizontalMargins(), widgetItem.isLastItem))


    }
}
