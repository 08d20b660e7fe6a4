/*
 * Passes each scroll of the web view to a single optional callback with the new left and top
 * offsets, after the normal handling; assigning another callback replaces the first.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** A WebView that tells its scroll */
open class ObservableWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int)
    }

    var onScrollChangedCallback: OnScrollChangedCallback? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedCallback?.onScroll(l, t)
    }
}
