/*
 * Lets page scripts open a photo by its id. It looks the photo up, then opens its large URL, or
 * its URL when there is no large one, with an ACTION_VIEW intent, but only while the owning
 * fragment is added.
 */
package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent

/** Lets the page open the large photo of an image it shows ("GalleryPicture") */
class OpenPhotoJavascriptInterface(
    private val mActivity: Activity?,
    private val mPhotos: LinkedHashMap<String, GBPhotoGalleryContent>,
    private val mOwner: Fragment
) {
    /**
     * Called by page scripts on a WebView thread; ids that are not in the map are ignored.
     */
    @JavascriptInterface
    fun openPhoto(id: String) {
        val photo = mPhotos[id] ?: return
        if (mOwner.isAdded) {
            mActivity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(photo.largeUrl ?: photo.url)))
        }
    }
}
