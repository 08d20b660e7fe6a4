package com.obvizo.v2.core.widgets.common.views

import android.content.Context
import android.widget.FrameLayout

/** A widget's cell, laid out with the widget's margins */
open class WidgetCommonCell(context: Context?) : FrameLayout(context!!) {
    init {
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
}
