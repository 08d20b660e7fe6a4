// Stand-in for the ad service, which is not rebuilt here: the banner's place, which shows no ad.
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Holds the banner's place in a layout; it never adds a child, so nothing is shown in it.
 */
class GBAdBannerContainerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var mInsetId = ""

    init {
        // Starts GONE so the empty container takes no room.
        visibility = GONE
    }

    fun setInsetId(insetsId: String) {
        mInsetId = insetsId
    }

    fun initializeAdBanner(sectionId: String) {
        // Only logs; the inset id stored by setInsetId is read here and nowhere else.
        Log.i(TAG, "No ad service: no banner for $sectionId ($mInsetId)")
    }

    fun refreshAdBanner(sectionId: String, show: Boolean) {
        visibility = GONE
    }

    fun setAdBottomMargin(margin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = margin
            // Reassigning the changed params requests a new layout; params that are not margin
            // params leave the margin untouched.
            layoutParams = it
        }
    }

    companion object {
        private const val TAG = "GBAdBanner"
    }
}
