/*
 * Activity variant whose fragment factory passes every position unchanged to the toolbar activity.
 */
package com.obvizo.v2.core.sounds.detail.activities

import androidx.fragment.app.Fragment

class SoundPodcastDetailToolbarSlideGrenadineActivity : SoundPodcastDetailToolbarAndroidActivity() {
    override fun newFragment(position: Int): Fragment {
        return super.newFragment(position)
    }
}
