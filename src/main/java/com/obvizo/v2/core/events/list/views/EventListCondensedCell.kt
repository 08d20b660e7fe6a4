/*
 * Lays out one event row in code: the title, a time-and-location line and a thin separator. initUI
 * applies the section's fonts, separator colour, text direction and margins once per cell. refresh
 * then fills the texts for each event and shows the separator only on a group's last row. The
 * nested parameters class gathers those section settings.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/** An event: its title, then its time and location; the last of a group ends with a separator */
class EventListCondensedCell(context: Context) : LinearLayout(context) {

    val mTitleView = GBTextView(context)
    val mInfoView = GBTextView(context)
    val mSeparator = View(context)

    init {
        orientation = VERTICAL
        addView(mTitleView)
        addView(mInfoView)
        // The separator always stays in the layout, getPx(8) below the info line. refresh only
        // toggles its visibility.
        addView(mSeparator, LayoutParams(LayoutParams.MATCH_PARENT, getPx(1)).apply { topMargin = getPx(8) })
    }

    fun initUI(uiParams: EventListCondensedCellUIParameters) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutDirection = if (uiParams.mIsRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        // Horizontal padding is the section margin plus getPx(12). For example, a left margin of
        // 16 gives 16 + getPx(12) on the left.
        setPadding(uiParams.mMarginLeft + getPx(12), getPx(8), uiParams.mMarginRight + getPx(12), getPx(8))
        mTitleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfoView.setGBSettingsFont(uiParams.mTextFont)
        mSeparator.setBackgroundColor(uiParams.mSeparatorColor)
    }

    fun refresh(event: GBEvent, isLastInGroup: Boolean) {
        mTitleView.text = event.title
        // Null or empty parts are dropped before joining. An event with only a time shows just the
        // time, and one with neither shows an empty line, never a lone " · ".
        mInfoView.text = listOf(EventUtils.getTimeText(event), event.location).filterNot { it.isNullOrEmpty() }.joinToString(" · ")
        // GONE rather than INVISIBLE, so rows inside a group keep no space for the separator or
        // its top margin.
        mSeparator.visibility = if (isLastInGroup) VISIBLE else GONE
    }

    open class EventListCondensedCellUIParameters : CommonListCellBaseUIParameters() {
        var mTitleFont = GBSettingsFont()
        var mSeparatorColor = 0

        override fun generateParameters(sectionId: String): EventListCondensedCellUIParameters {
            // The base call runs first. mTextFont is then replaced by the section's text font,
            // whatever the base call left there.
            super.generateParameters(sectionId)
            mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mSeparatorColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId)
            // Returns itself, so a new instance can be built and filled in one expression, as the
            // indicator does.
            return this
        }
    }
}
