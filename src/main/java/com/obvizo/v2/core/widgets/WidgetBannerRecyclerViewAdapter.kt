/*
 * Wraps each visual item of a banner widget in an indicator styled by the widget's parent section,
 * and lists the items in one linear column.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter

/** The banners of a banner widget, as visual Grenadine items; the banner cell has the widget's vertical margins */
class WidgetBannerRecyclerViewAdapter(context: Context, configs: GBBaseAdapterConfigs, widgetId: String) :
    GBBaseRecyclerAdapter<GBWidgetVisualItem>(context, configs, widgetId) {

    var currentWidgetId = ""

    override fun addListData(data: List<GBWidgetVisualItem>, clear: Boolean) = addGBListIndicators(data.map {
        object : GBWidgetVisualGrenadineItemIndicator(it) {
            /**
             * The sectionId argument is looked up as a widget id to find its parent section, and
             * the top and bottom margins are then set to 0.
             */
            override fun getUIParameters(sectionId: String) = GrenadineWidgetUIParams()
                .generateWidgetParameters(WidgetsSettings.getGbsettingsWidgetsParentSection(sectionId), sectionId).apply { mMarginTop = 0; mMarginBottom = 0 }
        }
    }, clear)

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
