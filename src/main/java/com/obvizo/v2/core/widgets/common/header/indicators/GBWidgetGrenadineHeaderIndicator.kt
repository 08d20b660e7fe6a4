/*
 * Binds a header widget item to a WGrenadineHeaderCell inside a recycler list. getViewCell creates
 * the cell and getUIParameters builds its parameters from the section and widget ids. initCell
 * applies those parameters once and sets the cell's global virtual shadow. refreshCell then runs
 * on each bind and pushes the title, click listener, margins, shadow, shape, borders and
 * background colour. Both initCell and refreshCell cast the parameters to
 * WGrenadineHeaderUIParams, so the parameters must come from getUIParameters.
 */
package com.obvizo.v2.core.widgets.common.header.indicators

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell

class GBWidgetGrenadineHeaderIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {
    override fun getViewCell(context: Context, parent: ViewGroup): WGrenadineHeaderCell?
            = WGrenadineHeaderCell(context)

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        // Both casts throw ClassCastException if the holder's view was not made by getViewCell or
        // the parameters were not made by getUIParameters.
        val cellHeader = gbRecyclerViewHolder.itemView as WGrenadineHeaderCell
        val headerUiParams = uiParameters as WGrenadineHeaderCell.WGrenadineHeaderUIParams

        cellHeader.initUI(headerUiParams)
        // The global shadow is built from the same shadow settings and background shape that the
        // cell uses.
        cellHeader.globalVirtualShadow = GBVirtualShadow.newInstance(uiParameters.mShadow, uiParameters.mBackgroundShape, 0)
    }

    override fun getUIParameters(sectionId: String): WGrenadineHeaderCell.WGrenadineHeaderUIParams? =
            WGrenadineHeaderCell
                    .WGrenadineHeaderUIParams(sectionId, widgetItem.widgetId)

    /**
     * refreshCell reads objectData through this cast, so it throws if the widget item is not a
     * GBWidgetHeader.
     */
    override fun getObjectData(): GBWidgetHeader =
            widgetItem as GBWidgetHeader

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>,
                                      uiParameters: CommonListCellBaseUIParameters, position: Int, inNumberOfItems: Int) {
        val cellHeader = viewHolder.view as WGrenadineHeaderCell
        cellHeader.setTitle(objectData.title)

        // Taps on the see-all button go straight to the widget item's own click listener.
        cellHeader.moreButton.setOnClickListener(widgetItem.clickListener)
        // Only left, top and right come from the parameters; the bottom margin is always 0 here.
        cellHeader.setWidgetMargins(uiParameters.mMarginLeft, uiParameters.mMarginTop,
                uiParameters.mMarginRight, 0)

        val headerUiParams = uiParameters as WGrenadineHeaderCell.WGrenadineHeaderUIParams

        //Background and Shadow
        val shadowListInfo: ShadowListInfo? =
                if(headerUiParams.shadowOnWidget)
                    // The shadow is only attached when it is configured on the widget; otherwise
                    // the cell's global shadow info is cleared to null.
                    ShadowListInfo(widgetItem.widgetId, true, widgetItem.isLastItem)
                else null
        cellHeader.globalShadowListInfo = shadowListInfo

        // shapeOnWidget takes priority over shapeOnHeader: if both are set, the widget-wide shape
        // info is used, and if neither is set, asNoShape is used.
        val shapeInfo: GBBackgroundShapeInfo =
                if(headerUiParams.shapeOnWidget)
                    GBBackgroundShapeInfo(true, true, widgetItem.isLastItem, widgetItem.isLastItem)
                else if(headerUiParams.shapeOnHeader)
                    GBBackgroundShapeInfo()
                else
                    GBBackgroundShapeInfo.asNoShape
        cellHeader.manageWidgetShape(headerUiParams.mBackgroundShape, shapeInfo)
        cellHeader.manageCellShape(headerUiParams.mBackgroundShape, shapeInfo)

        //Borders
        cellHeader.manageWidgetBorder(headerUiParams.widgetBorder, GBBorderInfo(headerUiParams.hasHorizontalMargins(),
                true, headerUiParams.hasHorizontalMargins(), widgetItem.isLastItem))
        // The inner cell background is made transparent and the colour is applied with setBgColor
        // instead. A cell colour of 0 falls back to the widget colour, so mCellBackgroundColor 0
        // with a widget colour of white gives white.
        cellHeader.cellBackgroundView.bgColor = Color.TRANSPARENT
        cellHeader.setBgColor(if(headerUiParams.mCellBackgroundColor != 0)
            headerUiParams.mCellBackgroundColor
        else headerUiParams.mWidgetBackgroundColor)
    }
}
