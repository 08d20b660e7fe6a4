package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that tells its scroll to its callbacks */
class ObservableScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private val mCallbacks = ArrayList<ObservableWebView.OnScrollChangedCallback>()

    fun addOnScrollChangedCallback(callback: ObservableWebView.OnScrollChangedCallback) {
        mCallbacks.add(callback)
    }

    /** Focus in the content (e.g. the web view) does not scroll the page */
    fun setDisallowChildFocus() {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mCallbacks.forEach { it.onScroll(l, t) }
    }
}
