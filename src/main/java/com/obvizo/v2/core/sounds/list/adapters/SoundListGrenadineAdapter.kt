/*
 * Feeds a single-column linear list of sounds. Each call to addListData wraps the sounds in
 * indicators that share one playlist, and it also keeps its own copy of those sounds. A cell's
 * click listener indexes into that copy to open the sound detail screen for the podcast service,
 * passing this adapter's subsection index.
 */
package com.obvizo.v2.core.sounds.list.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.indicators.SoundListGrenadineIndicator
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineAdapter(c: Context, sectionId: String?, private val subsectionIndex: Int) :
    GBBaseRecyclerAdapter<GBSound>(c, sectionId) {

    /**
     * Holds only the list from the latest addListData call, because it is cleared before each
     * refill; click positions index into it.
     */
    private var mListData: java.util.ArrayList<GBSound> = ArrayList<GBSound>()

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    fun getOnCellClickListener(position: Int): View.OnClickListener {
        return View.OnClickListener {
            // A negative position, such as -1, makes the click do nothing.
            if (position >= 0) {
                var soundDetailIntent: Intent = NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId, mListData, position, mContext, SettingsConstants.Service.PODCAST, subsectionIndex)
                mContext.startActivity(soundDetailIntent)
                mContext?.run {
                    // The context is cast to Activity, so the adapter must be created with an
                    // Activity context.
                    NavigationAnimationUtils.overrideForwardAnimation(this as Activity, mSectionId)
                }
            }

        }
    }

    override fun addListData(list: List<GBSound>?, isComplete: Boolean) {
        // A null list still reaches addGBListIndicators, as an empty batch with the given
        // completion flag.
        var soundIndicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        list?.run {
            // The playlist is built once from the whole list and shared by every indicator.
            var playlist = GBSoundDataParser.parseListGBSoundToPlaylist(this)

            for (sound in this) {
                soundIndicators.add(SoundListGrenadineIndicator(sound, playlist, subsectionIndex))
            }
            mListData.clear()
            mListData.addAll(this)
        }
        addGBListIndicators(soundIndicators, isComplete)
    }


}
