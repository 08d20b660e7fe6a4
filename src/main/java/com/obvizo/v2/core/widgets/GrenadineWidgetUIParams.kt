/*
 * Holds the shadow, shape, padding, spacing and border settings of one widget, read from
 * WidgetsSettings by widget id. generateWidgetParameters lets the superclass fill its own fields
 * first, then overwrites each field here using mWidgetId and returns the same object. Until that
 * call, every field keeps its default of false, 0 or a default-constructed settings object.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding

open class GrenadineWidgetUIParams : WidgetCommonBaseUIParameters() {

    /**
     * All setters in this class are private, so these values change only through
     * generateWidgetParameters.
     */
    var shadowOnWidget = false
        private set
    var shadowOnCell = false
        private set
    var shadowOnThumb = false
        private set
    var shapeOnWidget = false
        private set
    var shapeOnCell = false
        private set
    var cellPadding = 0
        private set
    var cellSpacing = 0
        private set
    var widgetPadding = GBSettingsPadding()
        private set

    var widgetBorder = GBSettingsBorder()
        private set
    var cellBorder = GBSettingsBorder()
        private set

    override fun generateWidgetParameters(uiHash: String?, widgetId: String?): GrenadineWidgetUIParams {
        super.generateWidgetParameters(uiHash, widgetId)
        shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsShadowOnWidget(mWidgetId)
        shadowOnCell = WidgetsSettings.getGbsettingsWidgetsShadowOnCell(mWidgetId)
        shadowOnThumb = WidgetsSettings.getGbsettingsWidgetsShadowOnThumbnail(mWidgetId)
        shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsShapeOnWidget(mWidgetId)
        shapeOnCell = WidgetsSettings.getGbsettingsWidgetsShapeOnCell(mWidgetId)
        // Cell padding and spacing are passed through getPx before storing. The padding and border
        // objects are kept exactly as WidgetsSettings returns them.
        cellPadding = WidgetsSettings.getGbsettingsWidgetsCellPadding(mWidgetId).getPx()
        cellSpacing = WidgetsSettings.getGbsettingsWidgetsCellSpacing(mWidgetId).getPx()
        widgetPadding = WidgetsSettings.getGbsettingsWidgetsPadding(mWidgetId, true)
        widgetBorder = WidgetsSettings.getGbsettingsWidgetsBorder(mWidgetId)
        cellBorder = WidgetsSettings.getGbsettingsWidgetsCellBorder(mWidgetId)
        // Returning this lets a new instance be created and configured in one expression.
        return this
    }

}
