package com.obvizo.v2.core.data.links

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.data.Settings

/** Follows links: the app's own (app://section/<id>) open a section, the others the browser */
class GBLinksManager private constructor() {

    /** Opens the section of an internal link; false for any other link */
    fun processInternalLink(url: String?, contextBundle: GBLinkContextBundle): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        if (uri.scheme != INTERNAL_SCHEME || uri.host != "section") return false
        // NEW_TASK lets this start from a context that is not an activity.
        contextBundle.context.startActivity(
            Intent(contextBundle.context, RootActivity::class.java)
                .putExtra(RootActivity.EXTRA_SECTION_ID, uri.lastPathSegment)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        return true
    }

    fun goToCustomOrExternalWeb(activity: Activity?, url: String?, sectionId: String) {
        // A null url or a null activity does nothing.
        url?.let { activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    companion object {
        const val INTERNAL_SCHEME = "app"
        private val sInstance by lazy { GBLinksManager() }

        @JvmStatic
        fun instance() = sInstance

        @JvmStatic
        fun openYoutubePlayer(activity: Activity, youtubeId: String, url: String) =
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        @JvmStatic
        fun getAppBaseURL(): String = Settings.getGbsettingsBaseurl()
    }
}
