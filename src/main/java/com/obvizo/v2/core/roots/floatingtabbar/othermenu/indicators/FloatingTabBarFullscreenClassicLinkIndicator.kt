/*
 * Draws a classic link as a row of the fullscreen other menu. getViewCell builds a new row view
 * and keeps it in viewCell, and initCell runs the view's own setup. refreshCell then applies
 * fonts, icon tint, background colors, title text and icon visibility, taking values from the
 * element and from UI parameters built by getUIParameters for the mode type and the element's
 * location. The bag subclass extends refreshCell and keeps the rest.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

open class FloatingTabBarFullscreenClassicLinkIndicator(elementItem: FloatingTabBarBrowsingElementClassicLink) :
    GBBaseBrowsingElementIndicator<FloatingTabBarFullscreenElementView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams>(
        elementItem, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    ) {

    /**
     * Holds the most recently created row view. Each getViewCell call replaces it, and only this
     * class can assign it.
     */
    var viewCell: FloatingTabBarFullscreenElementView? = null
        private set

    override fun getViewCell(context: Context, viewGroup: ViewGroup?): FloatingTabBarFullscreenElementView? {
        // A new view is built on every call; the stored viewCell is never handed back.
        return FloatingTabBarFullscreenElementView(context).also { viewCell = it }
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?, params: FloatingTabBarBaseElementUIParams?) {
        // Does nothing when the holder or its view is null.
        viewHolder?.view?.initUI()
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        params: FloatingTabBarBaseElementUIParams?,
        position: Int,
        count: Int
    ) {
        // Runs the base refresh first, so the styling below is applied after it.
        super.refreshCell(holder, adapter, params, position, count)

        // Both holder and params must be non-null here; either being null throws at the !!.
        holder!!.view.also { cellView ->
            val viewImageIcon = cellView.viewImageIcon
            val viewTextTitle = cellView.viewTextTitle

            // The params font is the default, and an overridable element replaces it right after.
            viewTextTitle.setGBSettingsFont(params!!.otherOverridableTitleFont)
            // Overridable elements take their font and icon tint from the element itself; the
            // others take the icon tint from params and keep the params font.
            if (objectData.isOverridable) {
                viewTextTitle.setGBSettingsFont(objectData.overridableTitlefont)
                // The icon may be null, in which case a null image is passed to the bitmap helper.
                val icon = objectData.icon
                viewImageIcon.setImageBitmap(
                    UiUtils.generateSettingsImageBitmap(
                        icon?.image,
                        objectData.overridableIconNormalColor
                    )
                )
            } else {
                // Same bitmap call as above, tinted with the params color instead.
                val icon = objectData.icon
                viewImageIcon.setImageBitmap(
                    UiUtils.generateSettingsImageBitmap(
                        icon?.image,
                        params.otherOverridableIconNormalColor
                    )
                )
            }
            // The row background always comes from the element's overridable colors, chosen by
            // selection state, even when the element is not overridable.
            cellView.setBackgroundColor(if (isSelectedItem) objectData.overridableSelectedBackgroundColor else objectData.overridableBackgroundColor)
            viewTextTitle.text = objectData.titleText
            // The title color follows the same selection flag as the background.
            viewTextTitle.useSelectedColor(isSelectedItem)
            // The info container uses the params cell color whatever the selection state.
            cellView.viewInfosContainer.setBackgroundColor(params.otherCellBackgroundColor)
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
            cellView.viewImageIcon.apply { visibility = if (params.otherShowIcon) View.VISIBLE else View.GONE }
        }

    }

    override fun isViewAllowedReuse(): Boolean {
        // Always false, and the bag subclass keeps this value.
        return false
    }

    override fun getUIParameters(type: BrowsingSettings.GBBrowsingModeType): FloatingTabBarBaseElementUIParams {
        // Builds a new parameters object on each call, from the given mode and the element's
        // location.
        return FloatingTabBarBaseElementUIParams().generateParameters(type, objectData.browsingElementLocation)
    }
}
