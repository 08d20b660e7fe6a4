/*
 * Styles a GBButtonIcon through a Helper that wraps it. styleButtonWithLevelAndIcon sets the
 * background, padding, title colour, a tinted icon and the icon's size in one call.
 */
package com.obvizo.v2.core.common.views.buttons

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.data.SettingsConstants

/** Styles the app's buttons from the settings */
object GBButtonGlobalStyleHelper {

    @JvmStatic
    fun startHelperButton(button: GBButtonIcon) = Helper(button)

    class Helper(private val mButton: GBButtonIcon) {

        /** Level 1 fills the button with its colour, the others only draw its outline; the icon is ic_<iconName> */
        fun styleButtonWithLevelAndIcon(
            level: Int, settings: GBSettingsButton, iconName: String, size: Int,
            shapeRule: SettingsConstants.ButtonShapeRule = SettingsConstants.defaultButtonV2ShapeRule
        ) {
            val primary = level == 1
            // Only level 1 counts as primary. Any other level, 0 or negative included, gives an
            // outline button whose title and icon take the background colour: with default
            // settings, level 2 has a transparent fill, a dark grey outline and a dark grey title.
            val titleColor = if (primary) settings.titleColor else settings.backgroundColor
            mButton.background = GradientDrawable().apply {
                cornerRadius = if (shapeRule.rounded) getPx(shapeRule.round).toFloat() else 0f
                setColor(if (primary) settings.backgroundColor else Color.TRANSPARENT)
                // The stroke uses the fill colour too, so on a primary button it blends into the
                // fill.
                setStroke(getPx(1), settings.backgroundColor)
            }
            mButton.setPadding(getPx(12), getPx(8), getPx(12), getPx(8))
            mButton.textView.setTextColor(titleColor)
            mButton.iconView.setImageBitmap(UiUtils.generateSettingsImageBitmap(iconName, titleColor))
            // Sets the icon to a square of the given size; this needs the icon to already have
            // layout params, which it gets once added to the button.
            mButton.iconView.layoutParams = mButton.iconView.layoutParams.apply { width = size; height = size }
        }
    }
}
