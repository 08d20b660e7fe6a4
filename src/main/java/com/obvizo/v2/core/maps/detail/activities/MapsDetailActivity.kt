/*
 * Shows a swipeable detail screen for a list of map items, built on DetailSwipeActivity. onCreate
 * reads the section id and start index from the intent, builds the navbar and a subclass-supplied
 * toolbar, styles the background and binds the pager to the inherited adapter. Every page change
 * goes through setCurrentSelection, which takes the map under the pager's current item and
 * refreshes favourite and comment state, ads, stats, the navbar and an accessibility announcement.
 * Toolbar clicks act on that same current map. mMaps is cast from the inherited mItems, and most
 * methods dereference it with !!, so it must be set before any of them run.
 */
package com.obvizo.v2.core.maps.detail.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.activities.DetailSwipeActivity
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.AccessibilityUtils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBAdBannerContainerView
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType

/**
 * MapsDetailActivity displays detail of a map item
 * The activity contains a map with the selected map item, the comment icon and navbar buttons
 */
abstract class MapsDetailActivity<T : AbstractToolbar> : DetailSwipeActivity(), AbstractToolbar.CommonToolbarListener {

    private val TAG = MapsDetailActivity::class.java.simpleName


    //fragment UI
    protected lateinit var mToolbar: T
    /**
     * Stays UNKNOWN until onCreate reads the section setting, and falls back to the subclass's
     * contentTypeByDefault if the setting is UNKNOWN too.
     */
    @JvmField
    protected var mContentTemplateType: ContentTemplateType = ContentTemplateType.UNKNOWN

    //Data
    @JvmField
    protected var mSelectedIndex: Int = 0
    /**
     * Holds the same list as the inherited mItems, cast to GBMaps. It is null until onCreate and
     * is reassigned in refreshContent.
     */
    @JvmField
    protected var mMaps: List<GBMaps>? = null
    /**
     * Null when the layout has no ad_view. Subclasses can read it but only this class assigns it.
     */
    protected var mAdView: GBAdBannerContainerView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // With no extras the section id becomes empty, and the next line starts at index 0. When
        // extras exist, getInt also returns 0 for a missing key.
        mSectionId = extras?.getString("sectionIndex") ?: ""
        mSelectedIndex = if (extras != null) extras.getInt("selectedItem") else 0
        mViewModel.setSelectedItemIndex(mSelectedIndex)
        mMaps = mItems as List<GBMaps>

        layoutInflater.inflate(R.layout.maps_detail_activity, mRootContainer, true)

        val navbarContainer = findViewById<ViewGroup>(R.id.navbar_container)
        // The navbar is built inside navbar_container from the inflated layout, so the inflate
        // call above must come first.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, navbarContainer)
        mNavbar.removeClickOnNavbarLogo()
        addBackButtonToNavbar()

        // The toolbar must exist before setCurrentSelection runs, because that method writes
        // favourite and comment state into it.
        mToolbar = generateToolbar(this)
        mNavbar.addToolbar(mToolbar, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId))

        // SwipeLayout / ScrollView Initialization
        mDragLayout = findViewById(R.id.main_content)
        // With dragging enabled, manageDragLayout wires the scroll and map listeners. Otherwise
        // the layout stays fixed and shows only the map.
        if (isDragEnabled) {
            manageDragLayout()//init scrollview/mapview listener
        } else {
            //NO DRAG LAYOUT => map only
            mDragLayout.setIsDragEnabled(false)
        }

        // Background
        val backgroundView = findViewById<ImageView>(R.id.main_background)
        backgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)))
        // A section colour of 0 counts as unset and gives white, so 0 becomes Color.WHITE while
        // any other value is kept.
        val backgroundFallBackColor = if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            Color.WHITE
        } else {
            Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)
        }
        backgroundView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundFallBackColor)
        val backgroundParams = backgroundView.layoutParams as ConstraintLayout.LayoutParams

        // With an opaque navbar, the background and the drag layout are both pushed down by the
        // collapsed navbar height so they start below it. With a transparent navbar they run under
        // it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId))
        }
        backgroundView.layoutParams = backgroundParams


        mPager = findViewById(R.id.viewpager)
        mPager.adapter = mPagerAdapter
        // The adapter is attached before currentItem is set, so the start index applies to the
        // bound pages.
        mPager.currentItem = mSelectedIndex

        // setCurrentSelection indexes mMaps, so it is skipped for an empty list.
        if (!mMaps!!.isEmpty()) {
            setCurrentSelection(mSelectedIndex)
        }

        val pageNumberReturn = extras!!.getBoolean("pageNumberReturn", false)

        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Only when the caller asked for it does each page change become the activity
                // result. A result of 0 equals Activity.RESULT_CANCELED, so page 0 is sent as
                // -555, while page 3, for example, is sent as 3.
                if (pageNumberReturn) {
                    //Hack for no pullup item
                    if (position == 0) {
                        setResult(-555)
                    } else {
                        setResult(position)
                    }
                }

                setCurrentSelection(position)
                mViewModel.setSelectedItemIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId)
        if (mContentTemplateType == ContentTemplateType.UNKNOWN) {
            mContentTemplateType = contentTypeByDefault
        }

        mAdView = findViewById(R.id.ad_view)
        mAdView?.setInsetId(insetsId)
        // The banner is set up only when the list is non-empty, the current map isFullVersion and
        // the user does not have ads disabled. handleAdDisplay checks the same condition on each
        // selection.
        if (!mMaps!!.isEmpty() && mMaps!![mPager.currentItem].isFullVersion && !GBApiUserHelper.isAdsDisabledForUser()) {
            mAdView?.initializeAdBanner(mSectionId)
        }
    }

    /**
     * Rebuilds the pager adapter from the current mItems and restores the pager to mSelectedIndex,
     * so the visible page survives a content reload.
     */
    override fun refreshContent() {
        mMaps = mItems as List<GBMaps>
        mPagerAdapter = PagerAdapter(super.getSupportFragmentManager())
        mPager.adapter = mPagerAdapter
        mPager.currentItem = mSelectedIndex

        if (mMaps != null && !mMaps!!.isEmpty()) {
            setCurrentSelection(mPager.currentItem)
        }
    }

    /**
     * Records position in mSelectedIndex, but the map it shows comes from the pager's current
     * item. Callers therefore move the pager before calling this, as onPageSelected and onCreate
     * do.
     */
    open fun setCurrentSelection(position: Int) {
        mSelectedIndex = position
        val map = mMaps!![mPager.currentItem]

        //Manage toolbar visibility
        mToolbar.setFavoriteSelected(DataManager.instance().isFavorite(map))
        mToolbar.showCommentButton(map.isCommentsEnabled && Utils.isStringValid(map.commentsUrl), map.nbComments)

        //Manage ads
        handleAdDisplay()

        //Manage analytics features
        StatsManager.getInstance().trackPageView("MapDetail", map.title)
        StatsManager.getInstance().checkListAndAddItemForStats(map, map.thumbnail, mSectionId)

        mNavbar.refreshNavbarState(0)

        AccessibilityUtils.announceAccessibilityEvent(this, map.title)
    }

    /**
     * Reports 0 pages while mMaps is still null.
     */
    override fun nbFragments(): Int {
        return if (mMaps != null) mMaps!!.size else 0
    }

    open fun onScroll(x: Float, y: Float) {
        // y is passed before x and both are truncated. For example, onScroll(2.7, 10.9) calls
        // notifyScrollChanged(10, 2, 0).
        mNavbar.notifyScrollChanged(y.toInt(), x.toInt(), 0)
    }

    override fun onScreenStateChanged(state: InsetsManager.OnScreenState?) {
        // Recomputes the bottom inset each time the screen state changes so the banner stays clear
        // of system bars.
        val adBottomInset = InsetsManager.getInsetValue(insetsId, false, true, false, true)
        mAdView?.setAdBottomMargin(adBottomInset)
    }

    open fun handleAdDisplay() {
        // Passes the show-ads decision to the banner on every selection, so swiping to a map that
        // is not full version hides ads on that page.
        mAdView?.refreshAdBanner(mSectionId, !mMaps!!.isEmpty() && mMaps!![mPager.currentItem].isFullVersion && !GBApiUserHelper.isAdsDisabledForUser())
    }

    override fun notifyToolbarButtonClicked(item: CommonToolbarItem?) {
        // Clicks are ignored while there are no maps. Otherwise they act on the map under the
        // pager's current item.
        if (mMaps != null && mMaps!!.size > 0) {
            val map = mMaps!![mPager.currentItem]
            when (item!!.type) {
                CommonToolbarItem.ItemType.FAVORITE -> {

                    // isSelected still holds the state from before the click, so a selected star
                    // removes the favourite, and an unselected one adds it and records a stats
                    // event. The flag is then re-read from DataManager so the button shows the
                    // stored state.
                    if (item.isSelected) {
                        DataManager.instance().deleteFavorite(map)
                    } else {
                        DataManager.instance().addFavorite(map, mSectionId)
                        StatsManager.getInstance().trackItemFavorite(map, mSectionId, map.thumbnail)
                    }

                    item.isSelected = DataManager.instance().isFavorite(map)
                }
                CommonToolbarItem.ItemType.SHARE -> IntentUtils.share(this, map.title, map.url, map.id, mSectionId)
                // When the section has Disqus enabled, Disqus opens on the map's disqusUrl, or on
                // its plain url if disqusUrl is not valid. Otherwise the built-in comment list
                // opens with the map's comment URLs.
                CommonToolbarItem.ItemType.COMMENT -> if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                        if (Utils.isStringValid(map.disqusUrl)) map.disqusUrl else map.url,
                        map.title,
                        map.disqusIdentifier)
                } else {
                    CommentListActivity.startActivity(this, mSectionId, map.commentsUrl, map.commentsPostUrl, map.id, map.title)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Used as the template when the section setting is UNKNOWN.
     */
    abstract val contentTypeByDefault: ContentTemplateType

    /**
     * Called once in onCreate. The returned toolbar becomes mToolbar and is added to the navbar.
     */
    abstract fun generateToolbar(context: Context): T

}
