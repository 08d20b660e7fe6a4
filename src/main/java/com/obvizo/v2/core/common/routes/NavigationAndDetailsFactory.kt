package com.obvizo.v2.core.common.routes

import android.content.Context
import android.content.Intent
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity
import com.obvizo.v2.data.SettingsConstants

/** The intents that open the detail screens of the sections' items */
object NavigationAndDetailsFactory {

    /** The map detail of a section's (loaded) map points, at the point of index position */
    @JvmStatic
    fun createMapDetailIntent(sectionId: String?, position: Int, context: Context, subsectionIndex: Int = 0): Intent =
        Intent(context, MapsDetailGrenadineActivity::class.java)
            .putExtra("sectionIndex", sectionId).putExtra("selectedItem", position).putExtra("subsectionIndex", subsectionIndex)

    /** The podcast detail of a section's (loaded) sounds, at the sound of index position */
    @JvmStatic
    fun createSoundDetailIntent(sectionId: String?, sounds: List<GBSound>, position: Int, context: Context,
                                service: SettingsConstants.Service, subsectionIndex: Int): Intent =
        Intent(context, SoundPodcastDetailToolbarSlideGrenadineActivity::class.java)
            .putExtra("sectionIndex", sectionId).putExtra("selectedItem", position).putExtra("subsectionIndex", subsectionIndex)
}
