package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound

/**
 * A null url gives an empty string, so each URL stays at its sound's index.
 */
object GBSoundDataParser {

    /** The sounds' audio URLs, absolute, in the sounds' order */
    @JvmStatic
    fun parseListGBSoundToPlaylist(sounds: List<GBSound>): List<String> =
        sounds.map { DataManager.instance().getItemsAbsoluteUrl(it.url) ?: "" }
}
