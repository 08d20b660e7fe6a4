/*
 * Holds the drawing settings for the cells of a section's list. generateParameters fills in the
 * section id, direction, background shape, shadow and the four margins from Settings, and it
 * returns the same object so the call can be chained. The text font, thumb shape and background
 * colour are not set there, so they keep their constructed defaults unless a subclass or caller
 * changes them.
 */
package com.obvizo.v2.core.common.cell_parameters

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings

/** What the cells of a section's list are drawn with, from the section's settings */
open class CommonListCellBaseUIParameters : BaseUIParameters() {

    var mSectionId: String? = null
    var mIsRtl = false
    var mTextFont = GBSettingsFont()
    var mBackgroundShape = GBSettingsShape()
    var mThumbShape = GBSettingsShape()
    var mShadow = GBSettingsShadow()
    var mCellBackgroundColor = 0
    var mMarginLeft = 0
    var mMarginTop = 0
    var mMarginRight = 0
    var mMarginBottom = 0

    open fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
        mSectionId = sectionId
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        mBackgroundShape = Settings.getGbsettingsSectionsShape(sectionId)
        mShadow = Settings.getGbsettingsSectionsShadowWithFallback(sectionId)
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true)
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true)
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true)
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true)
        return this
    }

    /**
     * True when either side margin is positive, so left 0 and right 8 gives true; the top and
     * bottom margins play no part.
     */
    fun hasHorizontalMargins() = mMarginLeft > 0 || mMarginRight > 0
}
