/*
 * Hosts the app's navigation. Browsing elements are split between the floating tab bar and the
 * fullscreen other menu, each with its own adapter but sharing one click handler. A click on the
 * other-menu element shows the menu over the root screen, and any other click hides it and opens
 * that element's section. openSection swaps the content fragment, built by newSectionFragment from
 * the section's type, and marks the section in both adapters. The registration with
 * ActivityResultManager made in onCreate is undone in onDestroy.
 */
package com.obvizo.v2.core.common.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ActivityResultManager
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.events.list.fragments.EventListFragment
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.forms.fragments.GBFormFragment
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.adapters.GBBrowsingElementsAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBrowsingIndicatorFactory
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import com.obvizo.v2.core.sounds.list.fragments.SoundListFragment
import com.obvizo.v2.core.widgets.fragments.HomeFragment
import com.obvizo.v2.data.Settings

/** The app's root: the selected section's screen above the floating tab bar, and the other menu */
class RootActivity : AppCompatActivity() {

    /** Told when the user picks another subsection of the section shown */
    interface SubsectionChangeListener {
        fun notifyChangeSubsection(index: Int)
    }

    lateinit var mTabBarAdapter: GBBrowsingElementsAdapter
    lateinit var mMenuAdapter: GBBrowsingElementsAdapter
    lateinit var mMenuView: FloatingTabBarFullscreenRootMenuView
    /**
     * Changed only by openSection, and null until a section has been opened.
     */
    var mSelectedSectionId: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unRegisterActivity in onDestroy.
        ActivityResultManager.registerForActivityResult(this)
        setContentView(R.layout.root_activity)

        // One factory serves both adapters, so links in the tab bar and in the menu get indicators
        // of the floating tab bar mode.
        val factory = FloatingTabBarBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
        val elements = BrowsingSettings.getBrowsingElements()
        mTabBarAdapter = GBBrowsingElementsAdapter(this, factory, true, ::onElementClicked).apply {
            // The two filters split the elements by isOnFullscreenMenu, so each element lands in
            // exactly one of the two adapters.
            addListData(elements.filter { !it.isOnFullscreenMenu }, true)
        }
        mMenuAdapter = GBBrowsingElementsAdapter(this, factory, false, ::onElementClicked).apply {
            addListData(elements.filter { it.isOnFullscreenMenu }, true)
        }
        findViewById<GBRecyclerView>(R.id.root_tabbar).setGBAdapter(mTabBarAdapter)
        mMenuView = findViewById(R.id.root_menu)
        mMenuView.initUI(mMenuAdapter)

        // The tab bar's background colour, shape and shadow are read from browsing.tabbar in the
        // settings, with 0 passed as the colour fallback.
        val tabBar = Settings.root.path("browsing").path("tabbar")
        findViewById<GBBackgroundViewV2>(R.id.root_tabbar_background).apply {
            bgColor = Settings.getColor(tabBar, "backgroundColor", 0)
            val shape = GBSettingsShape(tabBar.get("shape"))
            setSettingsShape(shape)
            // The shadow is given the same shape object as the background.
            setSettingsShadow(GBSettingsShadow(tabBar.get("shadow")), shape)
        }

        // The intent's section comes first, and without it the first element's section is used.
        // With no elements, openSection gets null, returns at once, and the content area stays
        // empty.
        openSection(intent.getStringExtra(EXTRA_SECTION_ID) ?: elements.firstOrNull()?.sectionId)
    }

    private fun onElementClicked(item: GBBaseBrowsingElementItem) {
        // The other-menu element opens the menu instead of a section, and the current section
        // stays shown beneath it.
        if (item.elementItemType == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            mMenuView.onShowMenu(findViewById<ViewGroup>(R.id.root_screen))
        } else {
            mMenuView.hideMenu()
            openSection(item.sectionId)
        }
    }

    /** Puts the section's screen in the content area and highlights its links */
    fun openSection(sectionId: String?) {
        if (sectionId == null) return
        mSelectedSectionId = sectionId
        // replace drops the previous section's fragment, so root_content holds one section screen
        // at a time. commit is asynchronous, so the new fragment is not yet attached when this
        // call returns.
        supportFragmentManager.beginTransaction().replace(R.id.root_content, newSectionFragment(sectionId), sectionId).commit()
        mTabBarAdapter.setSelectedSection(sectionId)
        mMenuAdapter.setSelectedSection(sectionId)
    }

    override fun onDestroy() {
        ActivityResultManager.unRegisterActivity(this)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open menu first, and only when the menu is not visible does the activity
        // handle back as usual.
        if (mMenuView.visibility == View.VISIBLE) mMenuView.hideMenu() else super.onBackPressed()
    }

    /**
     * In newSectionFragment, any section type outside the four listed gives a plain empty
     * Fragment, so the content area is blank rather than the call failing.
     */
    companion object {
        /** The section that the root opens with, else the first link's */
        const val EXTRA_SECTION_ID = "sectionId"

        /** The one place that maps a section's type to its screen */
        fun newSectionFragment(sectionId: String): Fragment = when (Settings.getGbsettingsSectionsType(sectionId)) {
            "events" -> EventListFragment.newInstance(sectionId)
            "form" -> GBFormFragment.newInstance(sectionId)
            "home" -> HomeFragment.newInstance(sectionId)
            "sounds" -> SoundListFragment.newInstance(sectionId)
            else -> Fragment()
        }
    }
}
