/*
 * Shows one map point as a Google map with a single marker above a WebView that renders HTML built
 * by subclasses through formatHtml. onCreate reads the arguments, takes the GBMaps item from the
 * DataManager cache, loads section settings, builds the HTML and maps the point's images by id for
 * the "GalleryPicture" JavaScript interface. onStart sets up the WebView, and onResume places the
 * marker and camera. When the page finishes loading, photos are requested; each result comes back
 * through imageRetrieved, which injects it into the page with a fadeIn script call. Layout changes
 * of the scroll view push its scroll state to the shared DetailsViewModel while this page is the
 * selected one.
 */
package com.obvizo.v2.core.maps.detail.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.Observer

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.data.Settings
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import org.json.JSONObject

import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * Base Map detail fragment
 *
 *
 * A fragment representing a map point detail screen.
 */
abstract class MapsDetailBaseFragment : ContentWebViewBaseFragment(), IDataManager.ImageListener {

    /**
     * In createButton only TEL, WEBSITE and MAIL get an icon, text and click handler; ROUTE falls
     * into the empty else branch and comes back as an unstyled button with no action.
     */
    enum class ButtonType {
        ROUTE, TEL, MAIL, WEBSITE
    }

    /**
     * Content fields
     */
    val TAG = MapsDetailBaseFragment::class.java.simpleName
    /**
     * Key for every Settings lookup in this class; stays empty when the arguments carry no
     * "section_index".
     */
    @JvmField protected var mSectionId = ""
    /**
     * Built once in onCreate. onPageFinished later strips each requested photo URL from this
     * string, so a later loadWV renders the HTML without those URLs, while the page already shown
     * keeps them.
     */
    @JvmField protected var mHtmlContent = ""
    @JvmField protected var mBackgroundShape = GBSettingsShape()

    /**
     * GUI fields
     */
    @JvmField protected var mMapPoint: GBMaps? = null
    /**
     * The view fields are not assigned in this class; every use goes through safe calls, so a null
     * view just skips that step.
     */
    @JvmField protected var scrollView: ObservableScrollView? = null
    @JvmField protected var mMapView: MapView? = null
    @JvmField protected var mMarker: Marker? = null
    @JvmField protected var mPremiumStickerView: PremiumStickerView? = null
    @JvmField protected var mWebView: PluginWebView? = null
    @JvmField protected var mContentCornerBackgroundView: ContentCornerBackgroundView? = null

    /**
     * Non-null once the page-index observer has been registered; from then on the layout listener
     * compares the selected index directly instead of registering again.
     */
    @JvmField protected var mPageIndexObserver: Observer<Int>? = null
    @JvmField protected var mViewModel: DetailsViewModel? = null

    /**
     * UI and Data fields
     */
    @JvmField protected var mHasAdView: Boolean = false
    /**
     * Set after the first finished page load, so photos are requested once even if the page
     * finishes loading again.
     */
    @JvmField protected var imagesRequested: Boolean = false

    @JvmField protected var mNavbarHeight: Int = 0
    @JvmField protected var mIsRtl: Boolean = false

    /**
     * Posts the delayed iframe pass from imageRetrieved onto the main thread.
     */
    @JvmField protected val mHandler = Handler(Looper.getMainLooper())

    @JvmField protected var mPaddingLeft: Int = 12
    @JvmField protected var mPaddingRight: Int = 12
    @JvmField protected var mPaddingBottom: Int = 4

    @JvmField protected var mOpenPhotoJavascriptInterface: OpenPhotoJavascriptInterface? = null
    /**
     * Kept so the previous listener can be removed before a new one is added, which keeps repeated
     * page loads from stacking listeners.
     */
    @JvmField protected var mScrollLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * The point is not read from the bundle itself: "mapId" is the key into the DataManager
     * details cache. With null arguments every field keeps its default.
     */
    protected open fun recoverBundle(args: Bundle?) {
        args?.let {
            mHasAdView = it.getBoolean("hasAdView", false)
            mSectionId = it.getString("section_index") ?: ""
            val itemId = it.getString("mapId")
            mMapPoint = DataManager.instance().getItemFromCacheForDetails(itemId) as GBMaps
        }
    }

    /**
     * <h2>Description</h2>
     *
     * Get and store the param from bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because the settings lookups below are keyed on mSectionId and
        // formatHtml runs after both the section id and the map point are set.
        recoverBundle(arguments)
        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId)

        mHtmlContent = formatHtml()

        GBLog.bigString(TAG, StringBuilder(mHtmlContent))

        // Keys are image ids, and the LinkedHashMap keeps image order. For ids a, b, a it holds
        // two entries, with a in first position holding the third image's URLs.
        val photoGalleryContentHashMap = LinkedHashMap<String, GBPhotoGalleryContent>()
        mMapPoint?.let {
            if (it.images != null && it.images.size != 0) {
                for (i in 0 until it.images.size) {
                    if (it.images[i] != null) {
                        photoGalleryContentHashMap[it.images[i].id] = GBPhotoGalleryContent(it.images[i].url, it.images[i].largeUrl)
                    }
                }
            }
        }
        // configureWebView registers this object under "GalleryPicture" with a non-null assertion,
        // so onCreate has to run before onStart.
        mOpenPhotoJavascriptInterface = OpenPhotoJavascriptInterface(activity, photoGalleryContentHashMap, this)
    }

    override fun onResume() {
        mMapView?.onResume()

        mMapView?.let {
            // A missing point yields a marker at 0,0 with empty title and snippet. The old marker
            // is removed first, so repeated resumes leave only one marker.
            it.getMapAsync { googleMap ->
                val longitude = mMapPoint?.longitude ?: 0f
                val latitude = mMapPoint?.latitude ?: 0f
                val title = mMapPoint?.title ?: ""
                val address = mMapPoint?.address ?: ""

                val markerPosition = LatLng(latitude.toDouble(), longitude.toDouble())

                mMarker?.remove()
                mMarker = googleMap.addMarker(MarkerOptions().position(markerPosition).title(title).snippet(address))

                // Called after addMarker because it sets the icon on mMarker; a remote icon may
                // arrive and be applied later.
                setIconToMarker()

                mMarker?.showInfoWindow()


                try {
                    // Centers on the marker at zoom 14; any exception from the camera move is
                    // dropped and the map keeps its current view.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 14f))
                } catch (e: Exception) {
                    // a failed camera move is ignored
                }
            }
        }

        // The map is set up before the base class resumes, and the web view is resumed after it.
        super.onResume()

        mWebView?.onResume()


    }

    override fun onPause() {
        super.onPause()

        mWebView?.onPause()
        mMapView?.onPause()
    }

    override fun onStart() {
        // Runs before the base class's onStart, so the client, settings and interfaces are in
        // place first; each start installs a new client.
        configureWebView()
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()

        mMapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        mMapView?.onLowMemory()
    }

    /**
     * <h2>Description</h2>
     *
     * Builds the HTML content shown in the web view.
     */
    protected abstract fun formatHtml(): String

    /**
     *
     * <h2>Description</h2>
     * Configure ScrollView
     */
    protected fun configureScrollView() {
        scrollView?.setDisallowChildFocus()
        // Lets content draw into the scroll view's padding area.
        scrollView?.clipToPadding = false
    }

    /**
     *
     * <h2>Description</h2>
     * Configure webview
     */
    protected fun configureWebView() {
        val pluginParams = PluginParams()
        pluginParams.allMethodsAccess = true
        mWebView?.init(PluginWebView.PluginSettings(mSectionId, -1, pluginParams))
        mMapPoint?.url?.let {
            mWebView?.gbHref = it
        }

        mWebView?.pageParams = this.pageParams

        // Consuming every long press and turning long-click off keeps the WebView from starting
        // its own selection behavior.
        mWebView?.setOnLongClickListener { true }
        mWebView?.isLongClickable = false
        mWebView?.overScrollMode = View.OVER_SCROLL_NEVER
        // The screen width is passed as the target width of each photo request below.
        val screenDimensions = UiUtils.getScreenDimensions(GBApplication.getAppContext())
        mWebView?.webViewClient = object : CustomWebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {

                val images = mMapPoint?.images
                // The iframe pass runs on every finished load, not only the first.
                Utils.handleDetailIframes(mWebView, mSectionId)
                if (images != null && !imagesRequested) {
                    for (photo in images) {
                        if (photo != null && Utils.isStringValid(photo.url)) {
                            // Pattern.quote makes dots and question marks in the URL match
                            // literally, and every occurrence is removed.
                            mHtmlContent = mHtmlContent.replace(Pattern.quote(photo.url).toRegex(), "")
                            // Each request reports back to this fragment through imageRetrieved.
                            DataManager.instance().getItemPhoto(photo.id, photo.url, this@MapsDetailBaseFragment, screenDimensions.x, 10)
                        }
                    }
                    imagesRequested = true
                }
                scrollView?.let {
                    it.removeOnLayoutChangeListener(mScrollLayoutListener)
                    // On the first layout it registers an observer that pushes scroll state
                    // whenever the selected index equals this page's "map_index_bundle" argument.
                    // On later layouts it pushes state right away, but only if this page is
                    // already selected.
                    mScrollLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        if (mPageIndexObserver == null) {
                            // push this page's scroll state to the view model once it becomes the selected page
                            val observer = Observer<Int> { fragmentPosition ->
                                if (fragmentPosition == arguments!!["map_index_bundle"]) {
                                    scrollView?.let {
                                        val scrollState = DragLayoutUtils.getScrollState(it)
                                        if (scrollState != null) {
                                            mViewModel?.setScrollState(scrollState)
                                        }
                                    }
                                }
                            }

                            // Bound to viewLifecycleOwner, so the observer is dropped when the
                            // fragment's view is destroyed.
                            mViewModel?.selectedItemIndex?.observe(viewLifecycleOwner, observer)

                            mPageIndexObserver = observer
                        } else if (mViewModel?.selectedItemIndex?.value == arguments!!["map_index_bundle"]) {
                            scrollView?.let {
                                val scrollState = DragLayoutUtils.getScrollState(it)
                                if (scrollState != null) {
                                    mViewModel?.setScrollState(scrollState)
                                }
                            }
                        }
                    }
                    it.addOnLayoutChangeListener(mScrollLayoutListener)
                }

                // The web view is told the page finished before the base client's own handling
                // runs.
                mWebView?.onPageFinish(this@MapsDetailBaseFragment)

                super.onPageFinished(view, url)
            }

            override fun onLoadResource(webview: WebView, url: String) {
                super.onLoadResource(webview, url)
                GBLog.d(TAG, " loading resource : $url")
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true tells the WebView not to load the URL itself, so an empty URL is
                // simply ignored.
                if (url.isEmpty()) {
                    return true
                }

                try {
                    // Order of handling: app-internal links first, then YouTube links, then the
                    // web view's own interpretation.
                    if (GBLinksManager.instance().processInternalLink(url,
                            GBLinkContextBundle.createWebviewContext(activity!!, url, mSectionId))) {
                        return true
                    }

                    // interpretUrl decides only when this let expression is null, which includes
                    // any URL without a YouTube id; otherwise the method falls through to return
                    // true.
                    if (Utils.getYoutubeIdFromUrl(url)?.let {
                            GBLinksManager.openYoutubePlayer(requireActivity(), it, url)
                        } == null) {
                        return mWebView?.interpretUrl(url) ?: false
                    }
                } catch (e: Exception) {
                    // After any exception the failure is logged and loading is still blocked by
                    // the final return true.
                    GBLog.w(TAG, e.message)
                }

                return true
            }

            // These names must match the interfaces added to the web view; "GalleryPicture" is the
            // one added below.
            override fun getJavascriptInterfaceNames(): Array<String> {
                return arrayOf(
                    PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME,
                    "GalleryPicture"
                )
            }
        }

        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.addJavascriptInterface(mOpenPhotoJavascriptInterface!!, "GalleryPicture")
        mWebView?.settings?.loadWithOverviewMode = true
        mWebView?.settings?.allowFileAccess = true
        mWebView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // The color string is ARGB, so the background is white with alpha 0x01, almost fully
        // transparent.
        mWebView?.setBackgroundColor(Color.parseColor("#01FFFFFF"))
        if (Utils.hasLollipop_API21()) {
            // On API 21 and later, http resources are refused on https pages.
            mWebView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    /**
     * <h2>Description</h2>
     *
     *
     * set icon to marker
     */
    protected open fun setIconToMarker() {
        // The point's own pin icon is loaded remotely when it has a valid URL. Otherwise the
        // section default pin is taken from the settings bitmap cache and tinted with the section
        // default color. If neither exists, the marker keeps its standard icon.
        val iconUrl = mMapPoint?.pinIconUrl
        if (Utils.isStringValid(iconUrl)) {
            DataManager.instance().loadItemImageBitmap(iconUrl, object : DataManager.OnLoadItemImageBitmapListener {
                override fun onImageLoaded(url: String, bitmap: Bitmap) {
                    // The callback may arrive on a worker thread, and marker changes have to
                    // happen on the UI thread. If the activity is already gone, the icon is
                    // dropped.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        updateMarkerIcon(bitmap)
                    } else if (activity != null) {
                        activity?.runOnUiThread { updateMarkerIcon(bitmap) }
                    }
                }

                // A failed load leaves the marker with its current icon.
                override fun onImageLoadFailed(url: String) {}
            })
        } else {
            var bitmap: Bitmap? = null
            if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))
            }
            if (bitmap != null) {
                var pin = UiUtils.createScaledPin(bitmap, context)
                pin = UiUtils.createColoredBitmap(pin, Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId))
                mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(pin))
                mMarker?.setAnchor(0.5f, 0.5f)
            }
        }
    }

    /**
     * Scales the bitmap to a pin, tints it with the point's pin color and centers it on the
     * position with anchor 0.5, 0.5. Any exception is logged and the marker keeps its previous
     * icon.
     */
    protected open fun updateMarkerIcon(bitmap: Bitmap?) {
        if (bitmap != null) {
            try {
                var pin = UiUtils.createScaledPin(bitmap, context)
                pin = UiUtils.createColoredBitmap(pin, mMapPoint!!.pinIconColor)
                mMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(pin))
                mMarker?.setAnchor(0.5f, 0.5f)
            } catch (e: Exception) {
                GBLog.e(TAG, e.message, e)
            }

        }
    }

    /**
     *
     *
     * create and init the button
     */
    protected open fun createButton(buttonType: ButtonType, color: Int): GBButtonIcon {
        // Every styled button shows a single line of text ending in an ellipsis. The phone button
        // shows the number itself, but it dials phoneNumberUrl.
        val btn = GBButtonIcon(activity)
        val settingsButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(btn).let {
            val size = resources.getDimensionPixelSize(R.dimen.map_detail_icon_w)
            when (buttonType) {
                ButtonType.TEL -> {
                    it.styleButtonWithLevelAndIcon(color, settingsButton, "phone", size)
                    btn.textView.maxLines = 1
                    btn.textView.ellipsize = TextUtils.TruncateAt.END
                    btn.setText(mMapPoint?.phoneNumber)
                    btn.setOnClickListener {
                        IntentUtils.dialNumber(activity, mMapPoint?.phoneNumberUrl)
                    }
                }
                ButtonType.WEBSITE -> {
                    it.styleButtonWithLevelAndIcon(color, settingsButton, "web", size)
                    btn.textView.maxLines = 1
                    btn.textView.ellipsize = TextUtils.TruncateAt.END
                    btn.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId))
                    btn.setOnClickListener {
                        // The website is first tried as an app-internal link, and only when that
                        // is not handled does it open as a custom or external page.
                        if (!GBLinksManager.instance().processInternalLink(mMapPoint!!.website, GBLinkContextBundle.createWebviewContext(activity!!,
                                mMapPoint!!.website, mSectionId))) {
                            GBLinksManager.instance().goToCustomOrExternalWeb(activity, mMapPoint!!.website, mSectionId)
                        }
                    }
                }
                ButtonType.MAIL -> {
                    it.styleButtonWithLevelAndIcon(color, settingsButton, "email", size)
                    btn.textView.maxLines = 1
                    btn.textView.ellipsize = TextUtils.TruncateAt.END
                    btn.setText(Settings.getGbsettingsSectionsSendMail(mSectionId))
                    btn.setOnClickListener {
                        // The mail is opened with empty subject and body, addressed to the point's
                        // email.
                        IntentUtils.sendMail(activity, "", "", mMapPoint!!.email)
                    }
                }
                else -> {}
            }
        }
        return btn
    }


    override fun loadWV() {
        // A blank setting, or one that trims to "/" (for example " / "), is replaced by the app
        // base URL; any other value is used as it is.
        val gbSettingsBaseURL = Settings.getGbsettingsWebviewbaseurl()
        var baseURL = gbSettingsBaseURL
        if (Utils.isStringValid(gbSettingsBaseURL)) {
            if (gbSettingsBaseURL.trim().contentEquals("/")) {
                baseURL = GBLinksManager.getAppBaseURL()
            }
        } else {
            baseURL = GBLinksManager.getAppBaseURL()
        }
        mWebView?.loadDataWithBaseURL(baseURL, mHtmlContent, "text/html", "UTF-8", null)
    }

    override fun imageRetrieved(originalUrl: String?, absoluteUrl: String) {
        GBLog.i(TAG, "Image retrieved $absoluteUrl")
        if (mWebView != null) {
            val urlImage = String.format(Locale.US, "javascript:fadeIn(%s, '%s', %d, %d, %d);", JSONObject.quote(originalUrl), "file://$absoluteUrl", 100, -1, if (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) 1 else 0)
            GBLog.d(TAG, "Load image in Webview : $urlImage")
            mWebView?.loadUrl(urlImage)
        }

        // One second after each retrieved image the iframe pass runs again; it is posted even when
        // the web view is null.
        mHandler.postDelayed({ Utils.handleDetailIframes(mWebView, mSectionId) }, 1000)
    }

    fun getSectionId(): String {
        return mSectionId
    }
}
