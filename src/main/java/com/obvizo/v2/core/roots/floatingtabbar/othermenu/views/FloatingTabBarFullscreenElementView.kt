/*
 * Builds the cell of one browsing link in code: an icon, then a container holding the title and a
 * badge. The tab bar flag, given at construction, decides several things. It picks whose
 * selectedColor the title uses, the orientation (vertical on the bar, horizontal in the menu) and
 * the padding. It also decides how the container takes up space. Nothing is laid out until initUI
 * is called. BadgeView's initUI and updateQuantity style the badge and set its number.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings

/** The cell of a link: its icon over its title on the tab bar, beside it in the other menu, and the bag's badge */
@SuppressLint("ViewConstructor")
class FloatingTabBarFullscreenElementView @JvmOverloads constructor(context: Context, private val mIsOnTabBar: Boolean = false) :
    LinearLayout(context) {

    val viewImageIcon = GBImageView(context)
    val viewTextTitle = GBTextView(context)
    val viewInfosContainer = LinearLayout(context)
    val viewBadge = BadgeView(context)
    /**
     * Another name for viewBadge; both give the same view.
     */
    val viewBulletCounter get() = viewBadge

    fun initUI() {
        val location = if (mIsOnTabBar) GBBaseBrowsingElementItem.ElementLocation.TABBAR else GBBaseBrowsingElementItem.ElementLocation.OTHER_MENU
        viewTextTitle.selectedTextColor = Settings.getColor(BrowsingSettings.getLocationSettings(location), "selectedColor", 0)
        orientation = if (mIsOnTabBar) VERTICAL else HORIZONTAL
        gravity = Gravity.CENTER
        // Padding is 6 on the bar and 16 in the menu, in the units getPx takes.
        val padding = getPx(if (mIsOnTabBar) 6 else 16)
        setPadding(padding, padding, padding, padding)
        addView(viewImageIcon, LayoutParams(getPx(24), getPx(24)))
        viewInfosContainer.gravity = Gravity.CENTER_VERTICAL
        viewInfosContainer.addView(viewTextTitle)
        // The badge follows the title in the same container, 4 apart.
        viewInfosContainer.addView(viewBadge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = getPx(4) })
        // In the menu, width 0 with weight 1 makes the container fill the row after the icon, 16
        // from it. On the bar it wraps its width, and in the vertical layout the weight shares out
        // spare height instead.
        addView(viewInfosContainer, LayoutParams(if (mIsOnTabBar) LayoutParams.WRAP_CONTENT else 0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = if (mIsOnTabBar) 0 else getPx(16)
        })
        // Starts hidden; showing it is left to the indicator that refreshes the cell.
        viewBadge.visibility = GONE
    }

    /** The bullet that counts the bag's items */
    class BadgeView(context: Context) : GBTextView(context) {

        fun initUI(textSizePx: Int, bulletColor: Int, bulletBackgroundColor: Int) {
            // The size is taken in pixels, not scaled units, so the caller passes a value already
            // converted.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
            setTextColor(bulletColor)
            // A corner radius of 8 on a short line of text gives a rounded bullet; the side
            // padding of 5 keeps the digits off its edges.
            background = GradientDrawable().apply { cornerRadius = getPx(8).toFloat(); setColor(bulletBackgroundColor) }
            setPadding(getPx(5), 0, getPx(5), 0)
        }

        fun updateQuantity(quantity: Int) {
            // Shown as given: 12 shows "12". Nothing here caps it or hides it at 0.
            text = quantity.toString()
        }
    }
}
