/*
 * Keeps a sticky date header on top of a condensed event list during every draw pass. The sticky
 * cell takes its text from the first event row still below its top. The last inline header that
 * has scrolled up to it is hidden and the headers below it are shown again. The sticky cell fades
 * in as the next inline header moves away from it. An optional virtual shadow can also be painted
 * around the sticky cell, clipped outside it, with its opacity scaled by the same fade. The sticky
 * cell and the shadow are shared objects that are changed on each frame.
 */
package com.obvizo.v2.core.events.list.decorations

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.view.View

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedItemDecoration(
    private val mBulletDisplayType: SettingsConstants.BulletDisplayType,
    private val mStickyHeaderCell: EventListCondensedHeaderCell,
    private val mGBVirtualShadow: GBVirtualShadow?)
    : RecyclerView.ItemDecoration() {

    /**
     * The shadow colour is split once at construction, because drawStickyShadow overwrites
     * shadowColor on every frame and each fade must start from the original value.
     */
    private var mShadowOriginalOpacity: Float? = null
    private var mShadowOriginalRGBColor: Int? = null

    init {
        mGBVirtualShadow?.let {
            val baseColor = mGBVirtualShadow.shadowColor
            // The ARGB int is split into parts, so 0x80FF0000 gives RGB red and an opacity of
            // 128/255, about 0.5.
            mShadowOriginalRGBColor = Color.rgb(
                (baseColor shr 16) and 0xFF,
                (baseColor shr 8) and 0xFF,
                (baseColor shr 0) and 0xFF);
            mShadowOriginalOpacity = ((baseColor shr 24) and 0xFF) / 255.0f;
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // For each child item in RecyclerView get it's associated view holders
        val visibleEventHolders = parent.children
                .map { child -> parent.findContainingViewHolder(child) }
                .filter { it != null && it.itemView is EventListCondensedCell && it.itemView.bottom > mStickyHeaderCell.y }

        // Set H1 data to the visible Date from List
        val visibleEventHolder = visibleEventHolders.firstOrNull()
        (visibleEventHolder as? GBRecyclerViewHolder<*>)?.let { eventHolder ->
            val event = eventHolder.currentRecyclerViewIndicator.objectData
            (event as? GBEvent)?.let {
                // The text comes from the topmost event row whose bottom is still below the sticky
                // cell's top.
                mStickyHeaderCell.mCellDate.text = EventUtils.getHeaderCondensedText(it, mBulletDisplayType)
            }
        }

        // At scroll offset 0 no header qualifies, so at the list top the first inline header stays
        // visible.
        val previousHeaderViews = parent.children
            .map { child -> parent.findContainingItemView(child) }
            .filter { it is EventListCondensedHeaderCell && it.y <= mStickyHeaderCell.y && parent.computeVerticalScrollOffset() != 0 }

        // Find the last header view with Y Pos near or bellow the height of mStickyHeaderCell
        val previousHeaderView = previousHeaderViews.lastOrNull()
        // Hide the previous view if it is out the sticky Cell bounds, but only if we are not at the list top
        previousHeaderView?.alpha = 0f

        // These headers are the complement of the hidden one: those below the sticky top, or all
        // of them at the list top, are set back to full alpha after scrolling back.
        val visibleHeaderViews = parent.children
            .map { child -> parent.findContainingItemView(child) }
            .filter { it is EventListCondensedHeaderCell && (it.y > mStickyHeaderCell.y || parent.computeVerticalScrollOffset() == 0) }

        visibleHeaderViews.forEach {
            it?.alpha = 1f
        }

        val firstHeader = visibleHeaderViews.firstOrNull()

        // With no visible header the value is 0, which gives full alpha when the sticky cell sits
        // below y 0.
        val firstHeaderY = firstHeader?.y ?: 0f

        val height = mStickyHeaderCell.height

        var headerAlpha = 0f

        // At the list top the sticky cell stays at alpha 0.
        if (parent.computeVerticalScrollOffset() != 0) {

            if (height > 0 && (firstHeaderY) >= mStickyHeaderCell.y) {

                // Alpha grows with distance: with sticky y 0 and height 100, a header at y 40
                // gives 0.4 and any header beyond 100 gives 1.
                headerAlpha = if (firstHeaderY > mStickyHeaderCell.y + height) {
                    1f
                } else {
                    (firstHeaderY - mStickyHeaderCell.y) / height
                }

            } else {
                // A zero height, or a header above the sticky top, shows the sticky cell fully.
                headerAlpha = 1f
            }
        }

        mStickyHeaderCell.alpha = headerAlpha

        // The shadow gets the same alpha so that it fades together with the cell.
        drawStickyShadow(canvas, headerAlpha)


    }

    @SuppressLint("NewApi")
    private fun drawStickyShadow(canvas: Canvas, alpha: Float) {

        // Drawing is skipped unless the cell is VISIBLE, hasPie_API28 passes, and the shadow and
        // both captured colour parts exist; a cell at alpha 0 still counts as VISIBLE.
        if (mStickyHeaderCell.visibility == View.VISIBLE
            && Utils.hasPie_API28()
            && mGBVirtualShadow != null
            && mShadowOriginalOpacity != null
            && mShadowOriginalRGBColor != null) {

            val color = GBUIColor(mShadowOriginalRGBColor!!)
            // The colour is rebuilt from the originals, so opacities never compound: an original
            // of 0.5 at alpha 0.4 gives 0.2.
            mGBVirtualShadow.shadowColor =
                    GBUiUtils.addOpacityOnColor(color, mShadowOriginalOpacity!! * alpha).toInt()

            // The clip shape starts below the top padding so it matches the shadow bounds set
            // below, and it uses the shadow's corner radius.
            val path = roundedRect2(
                    mStickyHeaderCell.x,
                    mStickyHeaderCell.y + mStickyHeaderCell.paddingTop,
                    mStickyHeaderCell.x + mStickyHeaderCell.width,
                    mStickyHeaderCell.y + mStickyHeaderCell.height,
                    mGBVirtualShadow.cornerRadius)

            // save and restore keep the clip limited to the shadow drawing.
            canvas.save()
            canvas.clipOutPath(path)

            // The bounds are passed in the order left x, right x, top y, bottom y.
            mGBVirtualShadow.setShadowPosition(
                mStickyHeaderCell.x.toInt(),
                (mStickyHeaderCell.x + mStickyHeaderCell.width).toInt(),
                mStickyHeaderCell.y.toInt() + mStickyHeaderCell.paddingTop,
                (mStickyHeaderCell.y + mStickyHeaderCell.height).toInt())
            mGBVirtualShadow.onDraw(canvas)

            canvas.restore()
        }
    }

    private fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, rx: Float): Path {
        val path = Path()
        // A negative radius is clamped to 0, and the same value fills all eight entries, the x and
        // y radius of each corner.
        val radius = if (rx < 0) 0f else rx
        path.addRoundRect(
                RectF(left, top, right, bottom), floatArrayOf(
                radius, radius, radius, radius,
                radius, radius, radius, radius
        ), Path.Direction.CW)
        return path
    }
}
