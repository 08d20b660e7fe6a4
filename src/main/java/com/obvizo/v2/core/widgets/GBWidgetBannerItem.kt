package com.obvizo.v2.core.widgets

/** A banner widget: its banners, listed in one cell */
class GBWidgetBannerItem(widgetId: String, val widgetItemsList: List<GBWidgetVisualItem>) : GBWidgetItem(widgetId) {
    // the banners take the widget's horizontal margins
    val onlyVerticalMargin = true
}
