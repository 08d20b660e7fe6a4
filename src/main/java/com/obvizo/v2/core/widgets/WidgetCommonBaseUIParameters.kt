package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

/** What a widget's cells are drawn with: the section's margins (when uiHash names it) and the widget's settings */
open class WidgetCommonBaseUIParameters : CommonListCellBaseUIParameters() {
    var mWidgetId: String? = null
    var mWidgetBackgroundColor = 0

    open fun generateWidgetParameters(uiHash: String?, widgetId: String?): WidgetCommonBaseUIParameters {
        uiHash?.let { generateParameters(it) }
        mWidgetId = widgetId
        mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(widgetId)
        mShadow = WidgetsSettings.getGbsettingsWidgetsShadow(widgetId)
        mTextFont = WidgetsSettings.getGbsettingsWidgetsTitleFont(widgetId)
        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsBackgroundColor(widgetId)
        return this
    }
}
