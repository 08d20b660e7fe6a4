/*
 * Shows a subsection tag as a title inside a shaped background view. initUI loads the section's
 * font, shape and two background colours, and setSelected switches the background and title
 * between their normal and selected colours. initUI should run before selection changes, because
 * both colours stay 0 until then.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.content.Context
import android.widget.FrameLayout
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.data.Settings

/** A subsection's tag: its title on a shaped background, coloured when selected */
class CategoryTagCell(context: Context) : FrameLayout(context) {

    val shadow = GBBackgroundViewV2(context)
    val categoryTitleView = GBTextView(context)

    private var mColor = 0
    private var mSelectedColor = 0

    init {
        categoryTitleView.setPadding(getPx(12), getPx(6), getPx(12), getPx(6))
        shadow.addView(categoryTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(shadow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun initUI(sectionId: String) {
        categoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId))
        categoryTitleView.selectedTextColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(sectionId)
        shadow.setSettingsShape(Settings.getGbsettingsSectionsShape(sectionId))
        mColor = Settings.getGbsettingsSectionsCategoriesTagsCellBackgroundcolor(sectionId)
        mSelectedColor = Settings.getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundcolor(sectionId)
        // Going through the overridden setSelected applies the unselected colours at once.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        shadow.bgColor = if (selected) mSelectedColor else mColor
        categoryTitleView.useSelectedColor(selected)
        // Redraws the background view so the new colour shows.
        shadow.invalidate()
    }
}
