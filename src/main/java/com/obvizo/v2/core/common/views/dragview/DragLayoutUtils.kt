package com.obvizo.v2.core.common.views.dragview

import com.obvizo.v2.core.common.views.ObservableScrollView

object DragLayoutUtils {

    /** Where a page is scrolled: a drag of the layout only starts from a page at its top */
    class ScrollState(val scrollY: Int, val isAtTop: Boolean)

    @JvmStatic
    fun getScrollState(view: ObservableScrollView): ScrollState? = ScrollState(view.scrollY, !view.canScrollVertically(-1))

    /** The state of a page that is laid out, else null */
    @JvmStatic
    fun getViewScrollState(view: ObservableScrollView): ScrollState? = if (view.isLaidOut) getScrollState(view) else null
}
