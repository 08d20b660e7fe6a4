package com.obvizo.v2.core.widgets

import android.content.Context
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.views.shadow.v2.ShadowItemDecoration
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell

/** The banner widget's cell: its banners one under the other, with the widget's shadow drawn across them */
class WidgetBannerCell(context: Context?) : WidgetCommonCell(context) {

    val mRecyclerView = GBRecyclerView(context).apply { addItemDecoration(ShadowItemDecoration(this)) }

    init {
        clipChildren = false
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun initUI(uiParameters: WidgetBannerCellUIParameters) {
        layoutDirection = if (uiParameters.mIsRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
    }

    class WidgetBannerCellUIParameters : GrenadineWidgetUIParams()
}
