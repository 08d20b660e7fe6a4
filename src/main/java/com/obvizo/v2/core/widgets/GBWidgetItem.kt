package com.obvizo.v2.core.widgets

import android.view.View

/** An item of a home widget: its place in the widget and what a tap on it does */
open class GBWidgetItem(val widgetId: String) {
    var isFirstItem = true
    var isLastItem = true
    var clickListener: View.OnClickListener? = null

    fun shouldApplyMarginTop() = isFirstItem
    fun shouldApplyMarginBottom() = isLastItem
    fun shouldApplyPaddingTop() = isFirstItem
    fun shouldApplyPaddingBottom() = isLastItem
}

/** An item shown by its image, with its title when it has one: a section's item or a banner */
class GBWidgetVisualItem(widgetId: String, val image: String?, val title: String?) : GBWidgetItem(widgetId)
