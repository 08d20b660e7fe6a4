/*
 * A horizontal scroll view that inflates a layout with a LinearLayout and fills it with up to four
 * icon buttons for a GBMaps item: route, mail, phone and website. initContainerAndButtons does its
 * scroll and fading-edge setup only once, but clears and rebuilds the buttons on every call. It
 * adds a button only when the item has the matching data. createButton styles each button and
 * wires most click actions. After the next pre-draw, applyCorrectedLayoutParams fixes each
 * button's width and end margin from the measured sizes.
 */
package com.obvizo.v2.core.maps.detail.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.doOnPreDraw
import androidx.core.view.forEachIndexed

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.toInt
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.views.GBHorizontalScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailBaseFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/** [GBHorizontalScrollView] that handle display of Grenadine buttons (e.g. [GBButtonIcon]s) */
class MapsDetailGrenadineButtonsContainer : GBHorizontalScrollView {

    /**
     * Inflated into this view by the constructor; it must contain a LinearLayout with id
     * buttons_container.
     */
    private val LAYOUT_ID = R.layout.maps_detail_grenadine_buttons_container

    /**
     * Set only on the first initContainerAndButtons call, so later calls with another sectionId
     * keep the first value; the settings lookups and the website click both read it.
     */
    private var mSectionId: String = ""
    
    var mButtonsContainer: LinearLayout
        private set

    /**
     * Guards the one-time setup, so repeated calls do not stack extra layout change listeners.
     */
    private var mButtonsInitialized = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mButtonsContainer = findViewById(R.id.buttons_container)
        isHorizontalFadingEdgeEnabled = true
        setFadingEdgeLength(70.px)
    }

    /**
     * Add clickable buttons with correct style to the view
     *
     * @param sectionId The sectionId of the calling section
     * @param isRtl if the layout is right-to-left (fading edge on the left, scrolled to the right)
     * @param gbMaps The map item providing the route, e-mail, phone and website data
     */
    fun initContainerAndButtons(sectionId: String, isRtl: Boolean, gbMaps : GBMaps?) {
        if (!mButtonsInitialized) {
            mSectionId = sectionId

            // Setup scroll behavior
            setEnableLeftFadingEdge(isRtl)
            setEnableRightFadingEdge(!isRtl)
            // On every layout change the scroll jumps back to the start edge: the right end in
            // RTL, the left end otherwise.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> fullScroll(if (isRtl) View.FOCUS_RIGHT else View.FOCUS_LEFT) }
            mButtonsInitialized = true
        }
        // With a null gbMaps these become the text "null", but only the route button uses them,
        // and it is never shown in that case.
        val latitude = gbMaps?.latitude.toString()
        val longitude = gbMaps?.longitude.toString()

        mButtonsContainer.apply {
            // Clearing first keeps repeated calls from piling up duplicate buttons.
            removeAllViews()
            // A route button needs the section setting not to disable it and both coordinates to
            // be non-zero, so a place at exactly 0 latitude gets none.
            val routeButton = !Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId)
                    && gbMaps != null && gbMaps.latitude != 0f && gbMaps.longitude != 0f
            val emailButton = Utils.isStringValid(gbMaps?.email)
            val callButton = Utils.isStringValid(gbMaps?.phoneNumber)
            val webButton = Utils.isStringValid(gbMaps?.website)
            // For example, route plus phone gives 2, so singleButton is false and both buttons
            // take the stacked multi-button style.
            val numberOfButtons = toInt(routeButton) + toInt(emailButton) + toInt(callButton) + toInt(webButton)
            val singleButton = (numberOfButtons == 1)

            // Create and add the buttons.
            if (routeButton) {
                // The route button takes its own settings button, while mail, phone and website
                // share the Grenadine action button settings read below.
                val icon = createButton(MapsDetailBaseFragment.ButtonType.ROUTE, Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId), gbMaps, singleButton)
                icon.setOnClickListener { v ->
                    val geoUri = "https://maps.google.com/maps?daddr=" + latitude + "," + longitude
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
                    v.context.startActivity(intent)
                }
                addView(icon)
            }
            val settingsButton = Settings.getGbsettingsSectionDetailGrenadineActionbutton(mSectionId)
            if (emailButton) {
                addView(createButton(MapsDetailBaseFragment.ButtonType.MAIL, settingsButton, gbMaps, singleButton))
            }
            if (callButton) {
                addView(createButton(MapsDetailBaseFragment.ButtonType.TEL, settingsButton, gbMaps, singleButton))
            }
            if (webButton) {
                addView(createButton(MapsDetailBaseFragment.ButtonType.WEBSITE, settingsButton, gbMaps, singleButton))
            }

            // Once measured, adapt the buttons' widths and gutters
            doOnPreDraw {
                val lastIndex = childCount - 1
                // This index is the one child with no end margin: index 0 in RTL, the last index
                // otherwise. For example, three LTR buttons give margins to indices 0 and 1.
                val firstButtonIndex = when { isRtl -> 0; else -> lastIndex}
                forEachIndexed {  index, button ->
                    val hasGutter = index != firstButtonIndex
                    // True only when exactly one child exists; with no children the loop body
                    // never runs.
                    val fillLayout = (lastIndex == 0)
                    applyCorrectedLayoutParams(button, hasGutter, fillLayout)
                }
            }
        }
    }

    /**
     * Adjust a button's width and margin.
     *  - if single button, fill the container width minus the gutter
     *  - otherwise, cap the width and add an end margin when [hasGutter]
     */
    internal fun applyCorrectedLayoutParams(view: View, hasGutter: Boolean, fillLayout: Boolean) {
        // The cast holds because every button passed in is a child of mButtonsContainer.
        val params = view.layoutParams as LinearLayout.LayoutParams
        // A lone button spans this scroll view's width minus one gutter dimension and gets no
        // margin.
        if (fillLayout) {
            // Apply full layout to it
            params.width = width - view.resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_gutter)
        } else {
            // Cap the width of wide buttons
            val maximumOtherButtonWidth = view.resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_max_button_width)
            // Only buttons wider than the maximum are narrowed; narrower ones keep their measured
            // width.
            if (view.measuredWidth > maximumOtherButtonWidth) {
                params.width = maximumOtherButtonWidth
            }
            if (hasGutter) {
                params.marginEnd = 8.px
            }
        }
        // Reassigning the params triggers a new layout with the changed size and margin.
        view.layoutParams = params
    }

    /**
     * Styles the button through the global helper at level 1 with a named icon and shape rule,
     * then sets its localized label. The mail, phone and website buttons get their click actions
     * here, while the caller attaches the route click.
     */
    private fun createButton(type: MapsDetailBaseFragment.ButtonType, button: GBSettingsButton, gbMaps : GBMaps?, singleButton: Boolean) : GBButtonIcon {
        val buttonIcon = GBButtonIcon(context)
        GBButtonGlobalStyleHelper.startHelperButton(buttonIcon).apply {
            val iconSize = buttonIcon.resources.getDimensionPixelSize(R.dimen.map_detail_icon_w)
            // Decide what base shape rule to apply for single button or multiple
            val usedShapeRule = when (singleButton) {
                // A single button uses the default shape rule; several buttons use
                // customButtonShapeRule with round set to 12.
                true -> SettingsConstants.defaultButtonV2ShapeRule
                false -> customButtonShapeRule
            }
            when(type) {
                MapsDetailBaseFragment.ButtonType.ROUTE ->
                    styleButtonWithLevelAndIcon(1, button, "map", iconSize, usedShapeRule).run {
                        buttonIcon.text = Languages.getMapGrenadineSeeRoute()
                    }
                MapsDetailBaseFragment.ButtonType.MAIL ->
                    styleButtonWithLevelAndIcon(1, button, "email", iconSize, usedShapeRule).run {
                        buttonIcon.text = Languages.getMapGrenadineSendMail()
                        // The !! holds because the mail button is added only when the email is
                        // valid, which needs a non-null gbMaps.
                        buttonIcon.setOnClickListener { v ->
                            IntentUtils.sendMail(v.context, "", "", gbMaps!!.email)
                        }
                    }
                MapsDetailBaseFragment.ButtonType.TEL ->
                    styleButtonWithLevelAndIcon(1, button, "phone", iconSize, usedShapeRule).run {
                        buttonIcon.text = Languages.getMapGrenadinePhone()
                        buttonIcon.setOnClickListener { v ->
                            IntentUtils.dialNumber(v.context, gbMaps?.phoneNumberUrl)
                        }
                    }
                MapsDetailBaseFragment.ButtonType.WEBSITE ->
                    styleButtonWithLevelAndIcon(1, button, "web", iconSize, usedShapeRule).run {
                        buttonIcon.text = Languages.getMapGrenadineWebsite()
                        buttonIcon.setOnClickListener { v ->
                            val context = v.context
                            val url = gbMaps!!.website
                            // The URL is first offered as an internal link; only when
                            // processInternalLink returns false is it opened as custom or external
                            // web.
                            if (!GBLinksManager.instance().processInternalLink(url,
                                    GBLinkContextBundle.createWebviewContext(context, gbMaps.website, mSectionId))) {
                                // Requires the button's context to be an Activity, or the cast
                                // throws.
                                GBLinksManager.instance().goToCustomOrExternalWeb(v.context as Activity, gbMaps.website, mSectionId)
                            }
                        }
                    }
                else -> {}
            }
        }
        // Labels stay on one line and are cut with an ellipsis at the end instead of wrapping.
        buttonIcon.textView.maxLines = 1
        buttonIcon.textView.ellipsize = TextUtils.TruncateAt.END

        buttonIcon.minimumWidth = 88.px
        // With several buttons, the icon stacks above a centered title, with a spacing dimension
        // below the icon.
        if (!singleButton) {
            // Stack the icon above the title when several buttons are shown
            buttonIcon.orientation = LinearLayout.VERTICAL
            buttonIcon.gravity = Gravity.CENTER
            buttonIcon.setIconMargins(
                0, 0, 0,
                buttonIcon.resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_button_icon_title_spacing)
            )
        }
        // Remove all caps text
        buttonIcon.textView.setAllCaps(false)
        // TextView.setTextSize(float) takes scaled pixels, so the label is 11sp.
        buttonIcon.textView.setTextSize(11f)
        return buttonIcon
    }

    /**
     * Keeps the default rule's rounded value but fixes round at 12; it is set while the view is
     * constructed, before createButton can run.
     */
    private val customButtonShapeRule = object : SettingsConstants.ButtonShapeRule {
        override fun getRounded() = SettingsConstants.defaultButtonV2ShapeRule.rounded
        override fun getRound() = 12
    }
}
