/*
 * Adds a header's title font and horizontal alignment to the widget parameters.
 */
package com.obvizo.v2.core.widgets.common.header

import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants.HorizontalAlign

open class WidgetHeaderUIParameters : WidgetCommonBaseUIParameters() {
    var mTitleFont = GBSettingsFont()
    var mHorizontalAlign = HorizontalAlign.LEFT

    override fun generateWidgetParameters(uiHash: String?, widgetId: String?): WidgetCommonBaseUIParameters {
        super.generateWidgetParameters(uiHash, widgetId)
        // This must come after the super call, which fills mTextFont from the widget's
        // "titleFont".
        mTitleFont = mTextFont
        mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHeaderHorizontalAlign(widgetId)
        return this
    }
}
