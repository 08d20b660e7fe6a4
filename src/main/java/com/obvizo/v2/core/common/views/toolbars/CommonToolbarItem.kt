/*
 * An image button of one of three kinds, whose icon tint follows its selected state.
 */
package com.obvizo.v2.core.common.views.toolbars

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatImageView

/** A button of a toolbar, tinted with the selected colour while selected */
@SuppressLint("ViewConstructor")
class CommonToolbarItem(context: Context, val type: ItemType, icon: Int, color: Int, selectedColor: Int) : AppCompatImageView(context) {

    enum class ItemType { FAVORITE, SHARE, COMMENT }

    init {
        setImageResource(icon)
        // A state list uses the first entry that fits, so the selected state comes first and the
        // empty set, which matches anything, catches every other state.
        imageTintList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(selectedColor, color))
    }
}
