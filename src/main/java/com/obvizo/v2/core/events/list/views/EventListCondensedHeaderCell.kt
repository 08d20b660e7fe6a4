/*
 * Inflates a header layout into itself, finds its background and date views, and styles them from
 * a parameter object. The parameters come from per-section settings through generateParameters.
 * Use the cell in this order: construct it, which inflates the layout and finds the views, then
 * build the parameters with generateParameters(sectionId), then pass them to initUI. The nested
 * parameter class holds the date's background, border and font, plus a bullet display type.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedHeaderCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBFrameLayout(context, attrs, defStyleAttr) {
	private val ID = R.layout.event_list_condensed_header_cell

	lateinit var mCellBackgroundView: GBBackgroundViewV2
	lateinit var mCellDate: GBTextView

	init {
		// Passing true attaches the inflated children directly to this cell, and findViews must
		// run after this step because the ids only exist once the children are inflated.
		LayoutInflater.from(context).inflate(ID, this, true)
		findViews()
	}

	fun findViews() {
		mCellBackgroundView = findViewById(R.id.cell_background)
		mCellDate = findViewById(R.id.cell_date)
	}

	fun initUI(uiParams: EventListCondensedHeaderCellUIParameters) {
        // Replaces any layout params the parent gave the cell, so it fills the parent's width and
        // wraps its content's height.
        this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		// Turning off both clip flags lets children draw outside this cell's bounds and padding.
		clipChildren = false
		clipToPadding = false

		setIsRtl(uiParams.mIsRtl)

		mCellDate.setGBSettingsFont(uiParams.mDateFont)
		// Only RTL changes the gravity, and LTR keeps whatever the layout sets.
		if (uiParams.mIsRtl) mCellDate.gravity = Gravity.RIGHT

		mCellBackgroundView.setSettingsShape(uiParams.mBackgroundShape)
		// The background's color and opacity are merged into one color value by
		// UiUtils.addOpacity.
		mCellBackgroundView.bgColor = UiUtils.addOpacity(uiParams.mDateBackground.color, uiParams.mDateBackground.opacity)
		mCellBackgroundView.borderColor = uiParams.mDateBorder.color
		// The border size is stored in dp in settings and converted to pixels here.
		mCellBackgroundView.borderSize = UiUtils.convertDpToPixel(uiParams.mDateBorder.size)
        // A shadow is set only when horizontal margins exist and the background or border has a
        // nonzero color; for example, background 0 with border 0 gives no shadow.
        if(uiParams.hasHorizontalMargins() && (uiParams.mDateBackground.color != 0 || uiParams.mDateBorder.color != 0)){
            mCellBackgroundView.setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
        }
	}

	/**
	 * Private setters mean these values change only through generateParameters.
	 */
	open class EventListCondensedHeaderCellUIParameters : CommonListCellBaseUIParameters() {
		var mDateBackground: GBSettingsBackground = GBSettingsBackground()
			private set
		var mDateBorder: GBSettingsBorder = GBSettingsBorder()
			private set
		var mDateFont: GBSettingsFont = GBSettingsFont()
			private set

        /**
         * Stays START_DATE until generateParameters reads the section's setting.
         */
        var mBulletDisplay: SettingsConstants.BulletDisplayType = SettingsConstants.BulletDisplayType.START_DATE
            private set

		override fun generateParameters(sectionId: String): EventListCondensedHeaderCellUIParameters {
			// The base values load first, and the date-specific settings for the same section are
			// read after them; returning this allows chaining into initUI.
			super.generateParameters(sectionId)
			mDateBorder = Settings.getGbsettingsSectionsDateborder(sectionId)
			mDateBackground = Settings.getGbsettingsSectionsDatebackground(sectionId)
			mDateFont = Settings.getGbsettingsSectionsDatefont(sectionId)

            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId)
			return this
		}
	}
}
