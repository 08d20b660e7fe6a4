package com.obvizo.v2.core.common.routes

import android.content.Context
import android.content.Intent
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity

/** The intents that open the detail screens of the sections' items */
object NavigationAndDetailsFactory {

    /** The map detail of a section's (loaded) map points, at the point of index position */
    @JvmStatic
    fun createMapDetailIntent(sectionId: String?, position: Int, context: Context, subsectionIndex: Int = 0): Intent =
        Intent(context, MapsDetailGrenadineActivity::class.java)
            .putExtra("sectionIndex", sectionId).putExtra("selectedItem", position).putExtra("subsectionIndex", subsectionIndex)
}
