/*
 * Base for navbar toolbars: subclasses show the favourite's selected state and the comment button
 * with its count. CommonToolbarListener receives a clicked item, which may be null.
 */
package com.obvizo.v2.core.common.views.toolbars

import android.content.Context
import android.widget.LinearLayout

/** The buttons of a navbar */
abstract class AbstractToolbar(context: Context) : LinearLayout(context) {

    interface CommonToolbarListener {
        fun notifyToolbarButtonClicked(item: CommonToolbarItem?)
    }

    abstract fun setFavoriteSelected(selected: Boolean)

    abstract fun showCommentButton(show: Boolean, nbComments: Int)
}
