/*
 * Builds three getPx(48) square icon buttons in code, coloured from the section's navbar settings.
 * Each button reports its own clicks to the listener and passes itself. Only favourite and comment
 * are stored, so later calls can toggle the favourite's selected state and show or hide comments.
 */
package com.obvizo.v2.core.maps.detail.views

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings

/** The map detail's toolbar: favourite, share and comments */
class MapsDetailToolbarUp(context: Context) : AbstractToolbar(context) {

    private lateinit var mFavorite: CommonToolbarItem
    private lateinit var mComment: CommonToolbarItem

    fun initUI(context: Context, sectionId: String, listener: CommonToolbarListener) {
        val color = Settings.getGbsettingsSectionsNavbarIconcolor(sectionId)
        val selectedColor = Settings.getGbsettingsSectionsNavbarSelectedIconcolor(sectionId)
        // A local helper that gives all three buttons the same colours, padding, size and click
        // handling. It adds each one to the toolbar in call order.
        fun item(type: CommonToolbarItem.ItemType, icon: Int) = CommonToolbarItem(context, type, icon, color, selectedColor).also {
            it.setPadding(getPx(12), getPx(12), getPx(12), getPx(12))
            it.setOnClickListener { _ -> listener.notifyToolbarButtonClicked(it) }
            addView(it, LayoutParams(getPx(48), getPx(48)))
        }
        mFavorite = item(CommonToolbarItem.ItemType.FAVORITE, R.drawable.ic_favorite)
        // Share is not stored, since nothing here changes it after creation.
        item(CommonToolbarItem.ItemType.SHARE, R.drawable.ic_share)
        mComment = item(CommonToolbarItem.ItemType.COMMENT, R.drawable.ic_comment)
    }

    override fun setFavoriteSelected(selected: Boolean) {
        mFavorite.isSelected = selected
    }

    override fun showCommentButton(show: Boolean, nbComments: Int) {
        mComment.visibility = if (show) VISIBLE else GONE
        // The count goes only into the content description; nothing on screen displays it.
        mComment.contentDescription = nbComments.toString()
    }
}
