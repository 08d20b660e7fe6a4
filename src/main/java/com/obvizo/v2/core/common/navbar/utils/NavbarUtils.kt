/*
 * Builds section navbars and answers their height and transparency.
 */
package com.obvizo.v2.core.common.navbar.utils

import android.app.Activity
import android.view.ViewGroup
import com.obvizo.v2.core.common.navbar.views.GBNavbar
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

object NavbarUtils {

    /** Makes the section's navbar in container */
    @JvmStatic
    fun generateNavbar(activity: Activity, sectionId: String, state: Int, showBack: Boolean, showLogo: Boolean, container: ViewGroup?): GBNavbar =
        GBNavbar(activity, sectionId).also {
            // Added at the collapsed height of 56dp; with a null container the navbar is built but
            // attached nowhere.
            container?.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, getCollapsedNavbarHeight(sectionId))
            // Scroll 0 gives the starting background, fully transparent for a transparent navbar
            // and opaque otherwise.
            it.refreshNavbarState(0)
        }

    @JvmStatic
    fun isNavbarBackgroundTransparent(sectionId: String?) = Settings.getGbsettingsSectionsNavbarTransparent(sectionId)

    @JvmStatic
    fun getCollapsedNavbarHeight(sectionId: String?) = getPx(56)
}
