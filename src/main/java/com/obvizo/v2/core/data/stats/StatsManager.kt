// Stand-in for the analytics service, which is not rebuilt here: it logs what it tracks.
package com.obvizo.v2.core.data.stats

import android.util.Log
import com.obvizo.v2.core.data.models.content.GBItem

class StatsManager private constructor() {

    fun trackPageView(page: String, title: String?) = Log.i(TAG, "page $page: $title")

    fun checkListAndAddItemForStats(item: GBItem, thumbnail: String?, sectionId: String) = Log.i(TAG, "item ${item.id} of $sectionId")

    fun trackItemFavorite(item: GBItem, sectionId: String, thumbnail: String?) = Log.i(TAG, "favourite ${item.id} of $sectionId")

    companion object {
        private const val TAG = "StatsManager"
        private val sInstance by lazy { StatsManager() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
