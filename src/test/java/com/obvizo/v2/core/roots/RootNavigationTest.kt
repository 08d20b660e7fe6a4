/*
 * Robolectric tests of the root screen's floating tab bar, launched through AppStart without
 * starting a content server. Helpers read tab bar cells by RecyclerView child index, find the tag
 * of the fragment shown in root_content, and get a cell's solid background colour. Each test
 * clicks or sets up cells, waits with AppStart.idle, and then checks which section is shown, which
 * cell is highlighted, the overflow menu, or the bag badge.
 */
package com.obvizo.v2.core.roots

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.AppStart
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RootNavigationTest {

    /**
     * The index is a child position in the RecyclerView, which matches the adapter position only
     * while every cell is laid out on screen.
     */
    private fun RootActivity.tabBarCell(index: Int) =
        findViewById<RecyclerView>(R.id.root_tabbar).getChildAt(index) as FloatingTabBarFullscreenElementView

    /**
     * Null when root_content holds no fragment.
     */
    private fun RootActivity.sectionShown() = supportFragmentManager.findFragmentById(R.id.root_content)?.tag

    /**
     * Throws ClassCastException if the cell's background is not a ColorDrawable.
     */
    private fun FloatingTabBarFullscreenElementView.backgroundColor() = (background as ColorDrawable).color

    @Test
    fun aTappedLinkOpensItsSectionAndIsHighlighted() {
        val activity = AppStart.launch()
        assertEquals("home", activity.sectionShown())

        // Cell 1 is the events link. After the click it takes the highlight colour and cell 0
        // turns white.
        activity.tabBarCell(1).performClick()
        AppStart.idle(100)

        assertEquals("events", activity.sectionShown())
        assertEquals(Color.parseColor("#FCE4EC"), activity.tabBarCell(1).backgroundColor())
        assertEquals(Color.WHITE, activity.tabBarCell(0).backgroundColor())
    }

    @Test
    fun theOtherLinkShowsTheRemainingLinksOverTheBlurredScreen() {
        val activity = AppStart.launch()
        // Cell 4 opens the overflow menu.
        activity.tabBarCell(4).performClick()
        val menu = activity.mMenuView
        val cells = menu.mRecyclerView
        // The test polls for up to 50 rounds of idle(100) plus a 20 ms sleep. It stops once the
        // first menu cell has finished its entrance, with full alpha and no offset.
        for (i in 0 until 50) {
            AppStart.idle(100)
            if (cells.childCount > 0 && cells.getChildAt(0).alpha == 1f && cells.getChildAt(0).translationY == 0f) break
            Thread.sleep(20)
        }

        assertEquals(View.VISIBLE, menu.visibility)
        assertEquals(1f, menu.alpha)
        assertNotNull(menu.mBackgroundBlurEffectView.drawable)
        // Only the links not shown in the bar are listed.
        assertEquals(listOf("Places", "Contact"), (0 until cells.childCount).map { (cells.getChildAt(it) as FloatingTabBarFullscreenElementView).viewTextTitle.text })

        cells.getChildAt(1).performClick()
        AppStart.idle(100)
        assertEquals("form", activity.sectionShown())
        // Choosing a link shows that section, here the form, and hides the menu.
        assertEquals(View.GONE, menu.visibility)
    }

    @Test
    fun theBagLinkShowsTheBagsTotalQuantityOnItsBadge() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences(GBCommerceModuleManager.PREFERENCES, Context.MODE_PRIVATE)
        // The bag is stored as JSON in the commerce preferences before launch. Quantities 2 and 3
        // add up to the badge text 5.
        preferences.edit().putString(GBCommerceModuleManager.KEY_BAG, """[{"variantId": "a", "quantity": 2}, {"variantId": "b", "quantity": 3}]""").commit()
        AppStart.launch().tabBarCell(2).viewBadge.run {
            assertEquals(View.VISIBLE, visibility)
            assertEquals("5", text.toString())
        }

        preferences.edit().putString(GBCommerceModuleManager.KEY_BAG, "[]").commit()
        // After launching again with an empty bag, the badge is hidden.
        assertEquals(View.GONE, AppStart.launch().tabBarCell(2).viewBadge.visibility)
    }
}
