/*
 * Draws one shared external shadow behind each group of RecyclerView children that carry the same
 * tag, instead of one shadow per child. On every onDraw pass it scans the visible children that
 * implement ShadowDecorator and records each tag it sees. For first or last items it caches
 * bounds, padding and shadow in shadowMapping. It then walks the cache, spans a rounded rectangle
 * from the first item's top to the last item's bottom, clips out its interior and draws only the
 * shadow around it.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Canvas
import android.graphics.Region
import android.os.Build
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowDrawingInfo

class ShadowItemDecoration(private val recyclerView: RecyclerView) :
    RecyclerView.ItemDecoration() {

    /**
     * Cache keyed by group tag; entries are created on first sight and never removed, only their
     * bounds are cleared.
     */
    private val shadowMapping = HashMap<String, ShadowDrawingInfo>()
    /**
     * Tags seen among visible children in the current pass, rebuilt at the start of every onDraw.
     */
    private val currentlyDrawnTags = ArrayList<String>()

    /**
     * Fixed at construction; when true, onDraw draws nothing beyond the superclass.
     */
    private var shouldDisableShadow = false

    init {
        if (!Utils.hasPie_API28()) {
            shouldDisableShadow = true
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        if (!shouldDisableShadow) {
            currentlyDrawnTags.clear()

            if (parent.layoutManager != null) {
                for (i in 0 until parent.childCount) {

                    val child = parent.getChildAt(i)
                    // Children that do not implement ShadowDecorator are skipped and contribute no
                    // tag.
                    val shadowDecorator = child as? ShadowDecorator

                    shadowDecorator?.globalShadowListInfo?.let { globalShadowListInfo ->
                        currentlyDrawnTags.add(globalShadowListInfo.tag)

                        // Middle items only mark their tag as visible; just the first and last
                        // items of a group supply bounds.
                        if (globalShadowListInfo.isFirst || globalShadowListInfo.isLast) {

                            val shadowInfo = if (shadowMapping.containsKey(globalShadowListInfo.tag)) {
                                shadowMapping[globalShadowListInfo.tag]
                            } else {
                                ShadowDrawingInfo().apply { shadowMapping[globalShadowListInfo.tag] = this }
                            }

                            // The first non-null shadow offered for a tag is kept, and shadows
                            // from later items of the same tag are ignored.
                            if (shadowInfo?.virtualShadow == null && shadowDecorator.globalVirtualShadow != null) {
                                shadowInfo?.virtualShadow = shadowDecorator.globalVirtualShadow
                            }

                            // Update padding info
                            shadowInfo?.paddings = globalShadowListInfo.paddings

                            // Set bounds
                            if (globalShadowListInfo.isFirst) {
                                shadowInfo?.firstChildBounds = UiUtils.getViewBounds(child)
                            }
                            if (globalShadowListInfo.isLast) {
                                shadowInfo?.lastChildBounds = UiUtils.getViewBounds(child)
                            }
                        }
                    }
                }
            }

            // Draw
            for (tag in shadowMapping.keys) {

                val shadowInfo = shadowMapping[tag]

                // A tag with cached info but no visible child this pass is not drawn.
                if (currentlyDrawnTags.contains(tag)) {
                    shadowInfo?.apply {
                        c.save()

                        // The defaults cover a missing end: with only the first item visible (top
                        // 100, parent height 800), the rectangle runs from 100 plus paddingTop
                        // down to 1600, so its bottom edge and shadow fall off-screen.
                        var startX = 0 // Default start X to the left edge when nothing is set
                        var endX = parent.measuredWidth // Default end X to full width when nothing is set
                        var startY = -parent.measuredHeight // Default start Y to one parent height above the top when nothing is set
                        var endY = parent.measuredHeight * 2 // Default end Y to one parent height below the bottom when nothing is set

                        // Set left and top bounds from first item
                        firstChildBounds?.let {
                            startX = it.left + paddings.paddingLeft
                            endX = it.right - paddings.paddingRight
                            startY = it.top + paddings.paddingTop
                        }

                        // Set right and bottom bounds from last item
                        lastChildBounds?.let {
                            // When both the first and last items are visible, the last item's left
                            // and right edges replace the first item's.
                            startX = it.left + paddings.paddingLeft
                            endX = it.right - paddings.paddingRight
                            endY = it.bottom - paddings.paddingBottom
                        }

                        // The parent is not a real container
                        // Consider it as a container
                        virtualShadow?.setShadowPosition(startX, endX, startY, endY)


                        val shadowPath = virtualShadow?.shadowPath
                        // Clipping out the path's interior hides the filled shape and leaves only
                        // the shadow cast outside it, so the items themselves stay visible.
                        shadowPath?.let {
                            when {
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> c.clipOutPath(it)
                                else -> c.clipPath(it, Region.Op.DIFFERENCE)
                            }

                        }

                        virtualShadow?.onDraw(c)

                        // Restoring undoes the clip, so the next group and later drawing are not
                        // clipped by this path.
                        c.restore()
                    }
                } else {
                    // Clearing both bounds makes the group fall back to the default edges when it
                    // is next seen without its first or last item.
                    shadowInfo?.firstChildBounds = null
                    shadowInfo?.lastChildBounds = null
                }
            }
        }
    }

}
