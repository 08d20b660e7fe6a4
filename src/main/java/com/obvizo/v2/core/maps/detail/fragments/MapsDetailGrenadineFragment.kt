/*
 * Shows one map point's detail page: a header with title, address and optional distance, a map
 * view, HTML body content in a web view, and two copies of the action buttons. onCreateView reads
 * section settings to pad, color and shape the content card, then wires scroll, inset and shared
 * view-model observers. When the user scrolls past the inline buttons, onScroll slides a floating
 * copy up from the bottom and reports the height it covers to InsetsManager under a per-section
 * key. Scrolling back reverses this. formatHtml fills the raw HTML template's placeholders with
 * section fonts, colors and the point's content for the web view.
 */
package com.obvizo.v2.core.maps.detail.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity
import com.obvizo.v2.core.common.activities.DetailSwipeActivity
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.ObservableWebView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.detail.activities.MapsDetailActivity
import com.obvizo.v2.core.maps.detail.views.MapsDetailGrenadineButtonsContainer
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity
import com.obvizo.v2.data.Settings
import java.util.regex.Pattern

class MapsDetailGrenadineFragment : MapsDetailBaseFragment(), ObservableWebView.OnScrollChangedCallback {
    /**
     * Floating copy of the buttons, animated in from below once the inline copy has scrolled out
     * of view.
     */
    private lateinit var mAnimatedButtonsContainer: MapsDetailGrenadineButtonsContainer
    private lateinit var mAnimatedButtonsContent: GBFrameLayout
    /**
     * Root that onScroll animates through translationY (0 when shown, mButtonsContainerHeight when
     * hidden) and alpha (1 shown, 0 hidden).
     */
    lateinit var mAnimatedButtonsRoot: LinearLayout
    /**
     * True while the floating buttons are shown or animating in; onScroll and the animator cancel
     * listeners keep it in step with the additional height reported to InsetsManager.
     */
    private var mAnimatedContainerVisible = false
    /**
     * Used both as the hidden translationY and as the full additional inset. It stays 0 until set
     * from outside this class; the pre-draw closure added in onCreateView is given this fragment.
     */
    var mButtonsContainerHeight = 0
    private lateinit var mContent: GBBackgroundViewV2
    /**
     * Inline copy of the buttons; its y plus height is the scroll threshold that onScroll compares
     * against.
     */
    private lateinit var mContentButtonsContainer: MapsDetailGrenadineButtonsContainer
    /**
     * The section margins are applied as padding of the scroll content and also offset the scroll
     * threshold in onScroll.
     */
    private var mMarginBottom = 0
    private var mMarginLeft = 0
    private var mMarginRight = 0
    private var mMarginTop = 0
    private lateinit var mScrollViewContent: LinearLayout
    /**
     * Last started show or hide set; it is cancelled before a new one starts, so the two never run
     * together.
     */
    private var mViewAnimator: AnimatorSet? = null
    private val ID = R.layout.maps_detail_grenadine_fragment
    private val ANIM_BUTTONS_CONTAINER_DURATION = 300L
    /**
     * InsetsManager key, set in onCreateView to the section id plus "details", so every page of
     * the same section shares it.
     */
    private var insetsId = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Every lateinit view that onScroll reads is assigned here, so scroll callbacks only work
        // once this has run.
        val view = LayoutInflater.from(context).inflate(ID, container, false)
        val title = view.findViewById<GBTextView>(R.id.map_title)
        val kilometerIcon = view.findViewById<GBImageView>(R.id.map_kilometer_icon)
        val address = view.findViewById<GBTextView>(R.id.map_address)
        val distance = view.findViewById<GBTextView>(R.id.map_distance)
        val animatedButtonsGradient = view.findViewById<View>(R.id.maps_buttons_gradient)

        mWebView = view.findViewById(R.id.map_content)
        mMapView = view.findViewById(R.id.mapview)
        mPremiumStickerView = view.findViewById(R.id.map_premium_sticker)
        mContent = view.findViewById(R.id.content_background)
        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view)
        scrollView = view.findViewById<ObservableScrollView>(R.id.map_scrollview).apply {
            // Top padding of the navbar height makes the content start below the navbar.
            setPadding(0, mNavbarHeight, 0, 0)
        }

        view.findViewById<GBLinearLayout>(R.id.content_detail).isRtl = mIsRtl

        //Margins
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)

        // The bottom padding set here is replaced by the insets observer further down, which adds
        // the bottom inset value.
        mScrollViewContent = view.findViewById<LinearLayout>(R.id.map_scrollview_content).apply {
            setPadding(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom)
        }

        val backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId)
        val alpha = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
        // The opacity setting is folded into the color itself, and the same combined color is used
        // for the web view background in formatHtml.
        mContent.bgColor = UiUtils.addOpacity(backgroundColor, alpha)
        val shape = Settings.getGbsettingsSectionsShape(mSectionId)

        // With left or right margins the card floats as a shape, so clipping is turned off in each
        // parent up to the root, letting the shadow and shape draw outside the card's bounds.
        if (hasHorizontalMargins()) {
            GBUiUtils.setParentsClipsUntil(mContent, false, view)

            val borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId)
            mContent.borderColor = borderColor

            // The shadow is applied only when the background or the border is not transparent.
            if (backgroundColor != Color.TRANSPARENT || borderColor != Color.TRANSPARENT) {
                val settingsShadow = Settings.getGbsettingsSectionsShadowWithFallback(mSectionId)
                mContent.setSettingsShadow(settingsShadow, shape)
            }
            mContent.setSettingsShape(shape)
        } else if (!hasMargins() && shape.type != GBUIShape.ShapeType.SHARP) {
            // Opaque background without margins or border: rounded corners are drawn by the corner view
            if (backgroundColor != Color.TRANSPARENT && alpha == 1f && mContent.borderColor == Color.TRANSPARENT) {
                // Example: all margins 0, a rounded shape, an opaque color with alpha 1 and no
                // border. The separate corner view then draws the rounded top. If the navbar
                // background is not transparent, the view is moved down to the collapsed navbar
                // height.
                mContentCornerBackgroundView?.apply {
                    initUI(mSectionId)
                    visibility = View.VISIBLE
                    if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){
                        y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
                    }
                }
                // Inside this branch hasHorizontalMargins() is always false, so neither the upper
                // nor the lower borders are flagged.
                mContent.backgroundShapeInfo = GBBackgroundShapeInfo(upperBorders = hasHorizontalMargins(), lowerBorders = hasHorizontalMargins())
                mContent.setSettingsShape(shape)
            }
        }

        // A newly created view starts with the floating buttons marked hidden, so the first scroll
        // past the threshold takes the show branch.
        mAnimatedContainerVisible = false
        mAnimatedButtonsRoot = view.findViewById(R.id.maps_buttons_animated_root)
        mAnimatedButtonsContainer = view.findViewById<MapsDetailGrenadineButtonsContainer>(
            R.id.maps_animated_buttons_container
        ).apply {
            initContainerAndButtons(mSectionId, mIsRtl, mMapPoint)
        }
        // Falls back to the global background color when the section detail color is transparent,
        // keeping the section opacity. For example, a transparent section color with opacity 0.8
        // gives the global color at 0.8.
        mAnimatedButtonsContent = view.findViewById<GBFrameLayout>(R.id.maps_buttons_content).apply {
            isRtl = mIsRtl
            setBackgroundColor(
                UiUtils.addOpacity(
                    if (Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) == Color.TRANSPARENT)
                        Settings.getGbsettingsBackgroundcolor()
                    else
                        Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
                )
            )
        }

        configureScrollView()
        // Scroll events from here reach onScroll through the
        // ObservableWebView.OnScrollChangedCallback interface.
        scrollView?.addOnScrollChangedCallback(this)

        // Points available for subscription show the premium sticker.
        if (mMapPoint?.isAvailableForSubscription == true) {
            mPremiumStickerView = view.findViewById(R.id.map_premium_sticker)
            configurePremiumSticker()

            // Only a point that is not the full version gets the covering restricted view, and its
            // background color is forced to full opacity.
            if(mMapPoint?.isFullVersion == false){
                view.findViewById<RestrictedObstrusiveView>(R.id.maps_obstrusive_view).apply {
                    initUI(mSectionId)
                    setBackgroundColor(
                            UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1f)
                    )

                    visibility = View.VISIBLE
                }
            }
        }


        title.text = mMapPoint?.title
        title.setGBSettingsFont(Settings.getGbsettingsSectionsDetailTitleFont(mSectionId))

        val fontAddress = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId)
        address.text = mMapPoint?.address
        address.setGBSettingsFont(fontAddress)

        val icon = DataManager.instance().getSettingsIcon(GBIcon("location"))
        kilometerIcon.setImageBitmap(icon)
        // SRC_IN tints the location icon with the subtitle font color, so it matches the address
        // text.
        kilometerIcon.setColorFilter(fontAddress.color, PorterDuff.Mode.SRC_IN)

        val hasDistance = !mMapPoint?.distanceString.isNullOrEmpty()
        // Distance is shown only when the string is non-empty and the section has not disabled
        // distances; otherwise the view keeps its layout visibility.
        if (hasDistance && !Settings.getGbsettingsSectionDistancedisabled(mSectionId)) {
            distance.text = mMapPoint?.distanceString
            distance.setGBSettingsFont(fontAddress)
            distance.visibility = View.VISIBLE
        }

        mContentButtonsContainer = view.findViewById<MapsDetailGrenadineButtonsContainer>(
            R.id.maps_buttons_container
        ).apply {
            initContainerAndButtons(mSectionId, mIsRtl, mMapPoint)
        }

        // The map view gets a one-shot pre-draw closure before the first draw, then receives the
        // saved state through onCreate.
        mMapView?.let {
            OneShotPreDrawListener.add(
                it,
                MapsDetailGrenadineFragmentSquareMapClosure(
                    it
                )
            )
            it.onCreate(savedInstanceState)
        }

        // A transparent web view lets the card's own background show through.
        mWebView?.setBackgroundColor(Color.TRANSPARENT)

        if (mIsRtl) {
            title.gravity = Gravity.RIGHT
            address.gravity = Gravity.RIGHT
            distance.gravity = Gravity.RIGHT
        }


        insetsId = mSectionId + "details"

        // Bottom insets (banner, player) add to the bottom padding and hide the buttons gradient
        InsetsManager.getScreenState(insetsId).observe(viewLifecycleOwner) { screenState ->
            mScrollViewContent.setPadding(
                mMarginLeft, mMarginTop, mMarginRight, mMarginBottom + InsetsManager.getInsetValue(
                    insetsId,
                    false,
                    true,
                    true,
                    true
                )
            )
            // The buttons gradient is visible only when neither the banner ad nor the transversal
            // player is on screen.
            animatedButtonsGradient.visibility =
                if (screenState.bannerAdState != InsetsManager.OnScreenVisibility.VISIBLE && screenState.transversalPlayerState != InsetsManager.OnScreenVisibility.VISIBLE) {
                    View.VISIBLE
                } else View.GONE
        }

        // Runs once, just before the floating buttons' content is first drawn, when its measured
        // size exists. The closure also receives this fragment.
        OneShotPreDrawListener.add(
            mAnimatedButtonsContent,
            MapsDetailGrenadineFragmentButtonsHeightClosure(
                mAnimatedButtonsContent,
                this
            )
        )

        // The view model is scoped to the activity, so all detail pages share it. activity!!
        // throws if the fragment is detached.
        val dataProvider = ViewModelProviders.of(activity!!).get(DetailsViewModel::class.java)

        dataProvider.run {
            selectedItemIndex.observe(viewLifecycleOwner, Observer { selectedItemIndex ->
                if (selectedItemIndex == arguments?.getInt("map_index_bundle")) {
                    // Pages share insetsId, so when this page becomes the selected one it
                    // re-reports its own floating height: the full height if shown, otherwise 0.
                    InsetsManager.setAdditionalHeight(insetsId,
                        if (mAnimatedContainerVisible) mButtonsContainerHeight else 0)
                }
            })

            dragType.observe(viewLifecycleOwner, Observer{ type ->
                if(type.translationY == 0f) {
                    mContentCornerBackgroundView?.displayBackground()
                } else {
                    mContentCornerBackgroundView?.hideBackground()
                }
            })

            // Kept so onScroll can publish the scroll state to the shared model.
            mViewModel = this
        }

        return view
    }

    /**
     * Forwards the offset to whichever host activity type is present, publishes the drag scroll
     * state, then shows or hides the floating buttons when the threshold is crossed.
     */
    override fun onScroll(l: Int, t: Int) {
        // This extra offset stays 0 unless the host is a DetailSwipeActivity.
        var margin = 0
        val activity = activity
        if (activity is DetailSwipeActivity) {
            margin = activity.navbarMarginTop
        }

        // At most one of the three host types is notified; MapsDetailActivity takes float offsets,
        // the others take ints.
        if (activity is MapsDetailActivity<*>) {
            activity.onScroll(l.toFloat(), t.toFloat())
        } else if (activity is BookmarkDetailActivity) {
            activity.onScroll(l, t)
        } else if (activity is SearchDetailActivity) {
            activity.onScroll(l, t)
        }

        scrollView?.let {
            DragLayoutUtils.getViewScrollState(it)?.let { scrollState ->
                mViewModel?.scrollState = scrollState
            }
        }

        // Example: t 500, mMarginTop 20 and margin 60 give 540. With the inline container at y 400
        // and height 100, 540 > 500, so the inline buttons count as scrolled past.
        val buttonsContainerVisible = t - mMarginTop + margin > mContentButtonsContainer.y + mContentButtonsContainer.height

        // The two branches act only on a change of state, so repeated scroll events on the same
        // side of the threshold start no new animation.
        if (!mAnimatedContainerVisible && buttonsContainerVisible) {
            mAnimatedContainerVisible = true
            // The flag is set before cancelling. A running hide set's cancel listener then sets it
            // to true with the full height, which matches this new show.
            mAnimatedButtonsRoot.clearAnimation()
            mViewAnimator?.cancel()
            val animY = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "translationY", 0f)
            // The reported height is the full height minus the current translationY; for example,
            // 120 minus 45 reports 75 while sliding in.
            animY.addUpdateListener { animation ->
                InsetsManager.setAdditionalHeight(
                    insetsId,
                    mButtonsContainerHeight - (animation.animatedValue as Float).toInt()
                )
            }
            val animAlpha = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "alpha", 1f)
            val animSetXY = AnimatorSet().apply {
                duration = ANIM_BUTTONS_CONTAINER_DURATION
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // At the end the exact full height is written, independent of the last
                        // update frame's truncated value.
                        InsetsManager.setAdditionalHeight(insetsId, mButtonsContainerHeight)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        // If this show is cancelled, the state reverts to hidden with 0 height, so
                        // a later scroll past the threshold can start it again.
                        mAnimatedContainerVisible = false
                        InsetsManager.setAdditionalHeight(insetsId, 0)
                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                playTogether(animY, animAlpha)
                start()
            }

            mViewAnimator = animSetXY
        } else if (mAnimatedContainerVisible && !buttonsContainerVisible) {
            mAnimatedContainerVisible = false
            mAnimatedButtonsRoot.clearAnimation()
            mViewAnimator?.cancel()

            // Hiding slides the root down by its own height, so the update listener's value falls
            // toward 0.
            val animY = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "translationY", mButtonsContainerHeight.toFloat())
            animY.addUpdateListener { animation ->
                InsetsManager.setAdditionalHeight(
                    insetsId,
                    mButtonsContainerHeight - (animation.animatedValue as Float).toInt()
                )
            }
            val animAlpha = ObjectAnimator.ofFloat(mAnimatedButtonsRoot, "alpha", 0f)
            val animSetXY = AnimatorSet().apply {
                duration = ANIM_BUTTONS_CONTAINER_DURATION
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // A completed hide leaves no additional inset.
                        InsetsManager.setAdditionalHeight(insetsId, 0)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        // If this hide is cancelled, the state reverts to shown with the full
                        // height, mirroring the show set's cancel listener.
                        mAnimatedContainerVisible = true
                        InsetsManager.setAdditionalHeight(insetsId, mButtonsContainerHeight)
                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                playTogether(animY, animAlpha)
                start()
            }

            mViewAnimator = animSetXY
        }
    }

    /**
     * True when either side margin is positive; this selects the floating card style in
     * onCreateView.
     */
    private fun hasHorizontalMargins(): Boolean {
        return mMarginLeft > 0 || mMarginRight > 0
    }

    /**
     * True when any of the four margins is positive; the corner view is used only when this is
     * false.
     */
    private fun hasMargins(): Boolean {
        return hasHorizontalMargins() || mMarginTop > 0 || mMarginBottom > 0
    }

    /**
     * Builds the whole page for the web view from the map_html raw template through a chain of
     * string replacements, so the order decides which text each later replacement can still match.
     */
    override fun formatHtml(): String {
        // Null content becomes an empty content div.
        var formattedHtml = "<div class=\"content\">" + Utils.formatNewLinesInContent(mMapPoint?.content ?: "") + "</div>"
        // Every "<img " tag gains width and height attributes, so images scale to the page width.
        formattedHtml = formattedHtml.replace("<img ".toRegex(), "<img max-width=\"100%\" height=auto ")
        formattedHtml = Utils.encapsulateIframes(formattedHtml)
        formattedHtml = Utils.handleYoutubeIframe(formattedHtml, mSectionId)

        var html = DataManager.instance().getStringFromResources(R.raw.map_html)

        val customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId)
        customCss?.let {
            // String.replace changes every "</style>", so the custom CSS is added as a new style
            // block after each existing one. Nothing is added when the setting is null.
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>")
        }

        val viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width")
        //Replace things
        html = html.replace("[VIEWPORT]", viewport)
        // Pattern.quote makes the brackets literal instead of a regex character class. Margins and
        // paddings are 0px because the native scroll content already applies the section margins.
        html = html.replace(Pattern.quote("[MARGINLEFT]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[MARGINTOP]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[MARGINRIGHT]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[MARGINBOTTOM]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[PADDINGLEFT]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[PADDINGTOP]").toRegex(), "0px")
        html = html.replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), "0px")
        val alignment = if(mIsRtl) "right" else "left"

        val titleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId)
        val titleCss = Utils.fontCss(titleFont.fontType, titleFont.size, titleFont.color, alignment)
        val titleFont64 = DataManager.instance().getItemsAbsoluteUrl(titleFont.urlFont)
        val titleFontFace = Utils.fontFaceCss(titleFont.fontType, titleFont64)
        val subtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId)
        val subtitleCss = Utils.fontCss(subtitleFont.fontType, subtitleFont.size, subtitleFont.color, alignment)
        val subtitleFont64 = DataManager.instance().getItemsAbsoluteUrl(subtitleFont.urlFont)
        val subtitleFontFace = Utils.fontFaceCss(subtitleFont.fontType, subtitleFont64)
        val textFont = Settings.getGbsettingsSectionsDetailTextfont(mSectionId)
        val textCss = Utils.fontCss(textFont.fontType, textFont.size, textFont.color, alignment)
        val textFont64 = DataManager.instance().getItemsAbsoluteUrl(textFont.urlFont)
        val textFontFace = Utils.fontFaceCss(textFont.fontType, textFont64)

        // One @font-face rule for each of the title, subtitle and text fonts, separated by
        // newlines.
        html = html.replace(
            "[FONT-FACE]",
            titleFontFace + "\n" + subtitleFontFace + "\n" + textFontFace + "\n"
        )
        html = html.replace(Pattern.quote("[TITLEFONT]").toRegex(), titleCss)
        html = html.replace(Pattern.quote("[SUBTITLEFONT]").toRegex(), subtitleCss)
        html = html.replace(Pattern.quote("[TEXTFONT]").toRegex(), textCss)
        // The text font size also becomes the base font size, with a px unit.
        html = html.replace(Pattern.quote("[FONTSIZE]").toRegex(), textFont.size.toString() + "px")
        var linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId)
        // A transparent link color setting falls back to the subtitle font color.
        if (linkColor == Color.TRANSPARENT) {
            linkColor = subtitleFont.color
        }
        val linkColorCSS = UiUtils.colorForCss(linkColor)
        html = html.replace(Pattern.quote("[LINKCOLOR]").toRegex(), linkColorCSS)

        val bgAlpha = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)
        val color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), bgAlpha)
        val bgColorCSS = UiUtils.colorForCss(color)
        // Uses the same color and opacity as the native card in onCreateView.
        html = html.replace(Pattern.quote("[BACKGROUNDCOLOR]").toRegex(), bgColorCSS)

        val borderColorCSS = UiUtils.colorForCss(Color.TRANSPARENT)
        // The border is transparent but still 1px wide.
        html = html.replace(Pattern.quote("[BORDERCOLOR]").toRegex(), borderColorCSS)
        html = html.replace(Pattern.quote("[BORDER_WIDTH]").toRegex(), "1px")

        val separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)
        val separatorColorCSS = UiUtils.colorForCss(separatorColor)
        html = html.replace(Pattern.quote("[SEPARATORCOLOR]").toRegex(), separatorColorCSS)

        val separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId)
        val separatorTypeCSS = UiUtils.borderTypeForCss(separatorType)
        html = html.replace(Pattern.quote("[SEPARATORSTYLE]").toRegex(), separatorTypeCSS)

        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            // When global margins are disabled the placeholder is removed; otherwise it becomes "0
            // !important".
            html = html.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "")
        } else {
            html = html.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "0 !important")
        }

        val blockquoteFormat = if (mIsRtl) Utils.getRTLBlockquoteFormat() else Utils.getLTRBlockquoteFormat()
        html = html.replace("[BLOCKQUOTE]", blockquoteFormat)

        if (mIsRtl) {
            // Adds dir="rtl" only if the template contains this exact body and main-div text with
            // a single newline.
            html = html.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">")
        }

        // Content is inserted after the placeholders above are filled, so bracketed text inside
        // the point's content is left as written.
        html = html.replace("[CONTENT]", formattedHtml)

        val images = mMapPoint?.images
        if (images != null) {
            for (photo in images) {
                if (photo != null && photo.url != null) {
                    // Each image URL is matched literally and its src emptied; for example,
                    // src="a.jpg" becomes src="". Null images and null URLs are skipped.
                    html = html.replace(Pattern.quote("src=\"" + photo.url + "\"").toRegex(), "src=\"\"")
                }
            }
        }

        // Add the shape styles of the detail images
        val detailImagesStyle = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId))
        // The detail image shape CSS goes before every "</style>", including those of the custom
        // CSS blocks.
        html = html.replace("</style>".toRegex(),  "$detailImagesStyle</style>")

        return html
    }


    private fun configurePremiumSticker() {
        // The sticker view may be null, in which case nothing happens.
        mPremiumStickerView?.visibility = View.VISIBLE
    }

    companion object {

        /**
         * Only the map id is stored, not the GBMaps object. The page index under
         * "map_index_bundle" is what the selection observer compares against.
         */
        fun newInstance(sectionId: String, mapsPoint: GBMaps, hasAdView: Boolean, pageIndex: Int): MapsDetailGrenadineFragment {
            val bundle = Bundle()
            bundle.putBoolean("hasAdView", hasAdView)
            bundle.putString("section_index", sectionId)
            bundle.putString("mapId", mapsPoint.id)
            bundle.putInt("map_index_bundle", pageIndex)
            val fragment = MapsDetailGrenadineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
