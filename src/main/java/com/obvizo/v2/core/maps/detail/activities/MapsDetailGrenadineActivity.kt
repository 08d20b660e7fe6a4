/*
 * Sets up the Grenadine map detail screen. It builds a MapsDetailToolbarUp for the current section
 * and creates one MapsDetailGrenadineFragment for each position in mMaps. When the screen state
 * changes, it recomputes bottom insets and pushes the ad view and the transversal player up by
 * those amounts.
 */
package com.obvizo.v2.core.maps.detail.activities

import android.content.Context
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment

import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGrenadineFragment
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp
import com.obvizo.v2.data.SettingsConstants

class MapsDetailGrenadineActivity : MapsDetailActivity<MapsDetailToolbarUp>() {

    override fun generateToolbar(context: Context): MapsDetailToolbarUp =
        MapsDetailToolbarUp(context).apply { initUI(context, mSectionId, this@MapsDetailGrenadineActivity) }

    override val contentTypeByDefault = SettingsConstants.ContentTemplateType.CLASSIC_GRENADINE

    /**
     * Positions outside 0 until mMaps.size give null, so with three maps position 3 yields no
     * fragment; mMaps must already be non-null here or the !! throws.
     */
    override fun newFragment(position: Int): Fragment? =
        if (position >= 0 && position < mMaps!!.size)
            MapsDetailGrenadineFragment.newInstance(mSectionId, mMaps!![position], false, position)
        else null

    override fun onScreenStateChanged(screenState: InsetsManager.OnScreenState?) {
        super.onScreenStateChanged(screenState)

        // The ad margin and the player margin come from the same insets id but with different
        // flags, so the two values can differ.
        val adBottomPadding = InsetsManager.getInsetValue(getInsetsId(), false, true, false, true)
        mAdView?.setAdBottomMargin(adBottomPadding)

        val playerBottomMargin = InsetsManager.getInsetValue(getInsetsId(), false, false, false, true)
        // The player must sit in a parent using MarginLayoutParams, or updateLayoutParams fails
        // its cast.
        mTransversalPlayer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = playerBottomMargin
        }
    }
}
