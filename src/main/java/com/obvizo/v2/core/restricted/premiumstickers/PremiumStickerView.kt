/*
 * A text label styled in its constructor as a rounded pill, white text on a coloured background,
 * with the localized premium text. It needs no setup call.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/** The sticker of an item kept for subscribers */
class PremiumStickerView(context: Context, attrs: AttributeSet?) : GBTextView(context, attrs) {

    init {
        text = Languages.getPremiumSticker()
        setTextColor(Color.WHITE)
        setPadding(getPx(8), getPx(2), getPx(8), getPx(2))
        background = GradientDrawable().apply {
            cornerRadius = getPx(10).toFloat()
            // The fill is the app-wide restricted-content colour, which is not read per section.
            setColor(Settings.getGbsettingsRestrictedContentColor())
        }
    }
}
