package com.obvizo.v2.core.widgets.common.header.data

import com.obvizo.v2.core.widgets.GBWidgetItem

/** A widget's header: its title, and a "see all" that does the click listener's action */
class GBWidgetHeader(widgetId: String, val title: String) : GBWidgetItem(widgetId)
