/*
 * Paints the rounded top of a detail's content. initUI builds a background from the section's list
 * colour and shape radius, and the other two calls show or hide it by alpha alone, so the view
 * keeps its place in the layout.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/** The rounded top corners of a detail's content, in the content's colour, shown while the detail is not dragged */
class ContentCornerBackgroundView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun initUI(sectionId: String) {
        val radius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(sectionId)))
        background = GradientDrawable().apply {
            setColor(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId))
            // Radii come in x,y pairs from top-left clockwise, so the first four values round the
            // top corners and the zeros keep the bottom square.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
    }

    fun displayBackground() {
        alpha = 1f
    }

    fun hideBackground() {
        alpha = 0f
    }
}
