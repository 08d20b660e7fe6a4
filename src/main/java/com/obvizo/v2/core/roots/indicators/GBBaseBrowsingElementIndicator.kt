/*
 * Base of the browsing links' indicators. It carries the selection flag that the adapter sets and
 * wires taps to the adapter's callback. When the recycler library asks for UI parameters per
 * section, it answers with the browsing mode given at construction.
 */
package com.obvizo.v2.core.roots.indicators

import android.view.View
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.adapters.GBBrowsingElementsAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem

/** The cell of a browsing element: a tap on it is handed to its adapter */
abstract class GBBaseBrowsingElementIndicator<V : View, E : GBBaseBrowsingElementItem, P : BaseUIParameters>(
    elementItem: E,
    private val mBrowsingModeType: BrowsingSettings.GBBrowsingModeType
) : GBRecyclerViewIndicator<V, E, P>(elementItem) {

    var isSelectedItem = false

    override fun refreshCell(holder: GBRecyclerViewHolder<V>?, adapter: GBBaseRecyclerAdapter<*>?, params: P?, position: Int, count: Int) {
        // An override that skips this leaves the cell without a click listener. With as?, a cell
        // shown by any other adapter type does nothing on tap.
        holder?.view?.setOnClickListener { (adapter as? GBBrowsingElementsAdapter)?.onElementClicked(objectData) }
    }

    abstract fun getUIParameters(type: BrowsingSettings.GBBrowsingModeType): P

    /**
     * The sectionId is not used: the parameters depend only on the browsing mode.
     */
    override fun getUIParameters(sectionId: String?): P = getUIParameters(mBrowsingModeType)

    fun isVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
