/*
 * A horizontal bar holding a back button, which stays hidden until addBackButton is called, a
 * section title stretched over the free width, and any toolbars appended after the title. Its
 * colour comes from the section's settings. refreshNavbarState sets the colour's alpha from the
 * scroll offset that notifyScrollChanged forwards.
 */
package com.obvizo.v2.core.common.navbar.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.data.Settings

/** The bar on top of a screen: back button, title and toolbar; a transparent navbar fills in as the page scrolls */
@SuppressLint("ViewConstructor")
class GBNavbar(context: Context, private val mSectionId: String) : LinearLayout(context) {

    private val mBackButton = ImageView(context)
    private val mTitle = GBTextView(context)
    private val mBackgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId)

    init {
        gravity = Gravity.CENTER_VERTICAL
        mBackButton.setImageResource(R.drawable.ic_back)
        mBackButton.visibility = GONE
        // The button is 48dp wide and full height; while it is GONE, the title starts at the left
        // edge.
        addView(mBackButton, LayoutParams(getPx(48), LayoutParams.MATCH_PARENT))
        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsNavbarTitleFont(mSectionId))
        mTitle.text = Settings.getSection(mSectionId).path("title").asText()
        // Width 0 with weight 1 gives the title all the space that the button and toolbars leave.
        addView(mTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun removeClickOnNavbarLogo() {
        mTitle.setOnClickListener(null)
        mTitle.isClickable = false
    }

    fun addBackButton(listener: OnClickListener) {
        mBackButton.visibility = VISIBLE
        mBackButton.setOnClickListener(listener)
    }

    fun addToolbar(toolbar: AbstractToolbar, showTitle: Boolean, showTitleCollapsed: Boolean) {
        // INVISIBLE keeps the title's space, so the toolbar stays at the end of the bar.
        mTitle.visibility = if (showTitle) View.VISIBLE else View.INVISIBLE
        addView(toolbar)
    }

    /** The navbar for the page scrolled by scrollY */
    fun refreshNavbarState(scrollY: Int) {
        // The opacity rises linearly over the first 56dp of scroll. At 3x density, for example,
        // scrollY 84 out of 168px gives 0.5, and any scroll past 168 stays at 1.
        val opacity = if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) (scrollY.toFloat() / getPx(56)).coerceIn(0f, 1f) else 1f
        setBackgroundColor(UiUtils.addOpacity(mBackgroundColor, opacity))
    }

    fun notifyScrollChanged(scrollY: Int, scrollX: Int, state: Int) = refreshNavbarState(scrollY)
}
