package com.obvizo.v2.core.common.utils.ui

import android.app.Activity

object NavigationAnimationUtils {

    /** The transition to a screen opened from the section's */
    @JvmStatic
    fun overrideForwardAnimation(activity: Activity, sectionId: String?) =
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}
