/*
 * Styles the text from a settings font and swaps its colour for selection. setGBSettingsFont
 * applies family, size in sp and colour and keeps the font, whose colour useSelectedColor falls
 * back to.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/** A TextView styled by a settings font */
open class GBTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var mFont = GBSettingsFont()

    /** Colour of the text while selected; 0 keeps the font's colour */
    var selectedTextColor = 0

    fun setGBSettingsFont(font: GBSettingsFont) {
        mFont = font
        typeface = Typeface.create(font.fontType, Typeface.NORMAL)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size.toFloat())
        setTextColor(font.color)
    }

    fun useSelectedColor(selected: Boolean) {
        // With selectedTextColor left at 0 the font colour is used even when selected, so a fully
        // transparent colour cannot be chosen.
        setTextColor(if (selected && selectedTextColor != 0) selectedTextColor else mFont.color)
    }

    class Dimension(val w: Int, val h: Int)

    /** The size the text takes unconstrained */
    fun getTextViewDimension(): Dimension {
        /**
         * Measuring with no limits overwrites the measured size until the next layout pass.
         */
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        return Dimension(measuredWidth, measuredHeight)
    }
}
