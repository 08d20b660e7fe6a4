/*
 * Turns browsing elements into indicators through the factory and shows them either as a grid or
 * as a linear list. For the tab bar, the grid has as many columns as items, so every element sits
 * in one row; the other menu uses the linear list. Indicators send taps back through
 * onElementClicked to the callback given at construction. setSelectedSection marks the cells that
 * belong to the current section, then redraws everything.
 */
package com.obvizo.v2.core.roots.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/** The browsing elements of the tab bar (one row) or of the other menu (a list), as the factory's indicators */
class GBBrowsingElementsAdapter(
    context: Context,
    private val mFactory: AbsBrowsingIndicatorFactory,
    private val mIsTabBar: Boolean,
    private val mOnElementClicked: (GBBaseBrowsingElementItem) -> Unit
) : GBBaseRecyclerAdapter<GBBaseBrowsingElementItem>(context, null) {

    override fun addListData(data: List<GBBaseBrowsingElementItem>?, clear: Boolean) {
        // Elements the factory maps to null are dropped, so the row count can be lower than the
        // list given; a null list counts as empty.
        addGBListIndicators(data.orEmpty().mapNotNull { mFactory.parseElementToIndicator(it) }, clear)
    }

    fun onElementClicked(item: GBBaseBrowsingElementItem) = mOnElementClicked(item)

    /** Highlights the links to the section */
    fun setSelectedSection(sectionId: String?) {
        for (i in 0 until itemCount) {
            (getGBRecycleViewIndicator(i) as GBBaseBrowsingElementIndicator<*, *, *>).apply {
                // Plain equality, so a null sectionId selects every element whose own sectionId is
                // also null.
                isSelectedItem = objectData.sectionId == sectionId
            }
        }
        notifyDataSetChanged()
    }

    override fun getLayoutManagerType() = if (mIsTabBar) GBRecyclerLayoutManagerType.GRID_LAYOUT else GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    /**
     * maxOf keeps at least one column when the adapter is empty: 0 items give 1 column, 4 items
     * give 4.
     */
    override fun getGBColumnsCount() = maxOf(1, itemCount)
}
