/*
 * Builds an events section screen in code: an optional row of subsection tags above a list, with a
 * sticky date header drawn over the RecyclerView. onCreateView makes the sticky header cell and
 * the list decoration from the same header parameters, then shows the current subsection. Picking
 * a tag calls back through notifyChangeSubsection. Each subsection switch gives the list a fresh
 * adapter and asks DataManager for that subsection's items, which are kept only if the user has
 * not moved to another subsection meanwhile.
 */
package com.obvizo.v2.core.events.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.adapters.EventListCondensedAdapter
import com.obvizo.v2.core.events.list.decorations.EventListCondensedItemDecoration
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters
import com.obvizo.v2.data.Settings

/** An events section: its subsections' tags on top, then the events of the one selected under sticky date headers */
class EventListFragment : Fragment(), RootActivity.SubsectionChangeListener {

    companion object {
        private const val ARG_SECTION_ID = "sectionId"

        /**
         * The section id travels in the arguments, so a recreated fragment still has it.
         * onCreateView requires it and throws if it is missing.
         */
        fun newInstance(sectionId: String) = EventListFragment().apply { arguments = bundleOf(ARG_SECTION_ID to sectionId) }
    }

    lateinit var mSectionId: String
    /**
     * Index of the subsection on screen. showSubsection sets it before loading, and the load
     * callback compares its own index against it.
     */
    var mSubsectionIndex = 0
    var mCategoryTags: CategoryTags? = null
    lateinit var mRecyclerView: GBRecyclerView
    lateinit var mStickyHeaderCell: EventListCondensedHeaderCell

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mSectionId = requireArguments().getString(ARG_SECTION_ID)!!
        val context = requireContext()
        val headerParams = EventListCondensedHeaderCellUIParameters().generateParameters(mSectionId)
        mStickyHeaderCell = EventListCondensedHeaderCell(context)
        EventListCondensedHeaderIndicator.initHeaderCell(mStickyHeaderCell, headerParams)
        mRecyclerView = GBRecyclerView(context)
        // The decoration is handed the same sticky header cell that is added to the frame below.
        // It also gets a shadow built from the header's shadow and background shape settings.
        mRecyclerView.addItemDecoration(EventListCondensedItemDecoration(headerParams.mBulletDisplay, mStickyHeaderCell,
            GBVirtualShadow.newInstance(headerParams.mShadow, headerParams.mBackgroundShape, 0)))
        val list = FrameLayout(context).apply {
            addView(mRecyclerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Added after the RecyclerView, so the FrameLayout draws the sticky header on top of
            // the list.
            addView(mStickyHeaderCell)
        }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Tags appear only when the section has more than one subsection. With one or none,
        // mCategoryTags stays null and the list fills the screen.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            mCategoryTags = CategoryTags(context).apply {
                initUI(mSectionId, this@EventListFragment)
                // Highlights the tag of the stored index, which is 0 for a fresh fragment.
                setItemSelected(mSubsectionIndex)
            }
            root.addView(mCategoryTags)
        }
        // A height of 0 with weight 1 makes the list take whatever height the tags leave.
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        showSubsection(mSubsectionIndex)
        return root
    }

    override fun notifyChangeSubsection(index: Int) = showSubsection(index)

    private fun showSubsection(index: Int) {
        mSubsectionIndex = index
        val adapter = EventListCondensedAdapter(requireContext(), mSectionId, index)
        mRecyclerView.setGBAdapter(adapter)
        // A load that finishes after the user picked another subsection is dropped, because its
        // index no longer equals mSubsectionIndex. Only GBEvent items reach the adapter, so other
        // item kinds in the section are skipped.
        DataManager.instance().loadItems(mSectionId, index) { items ->
            if (index == mSubsectionIndex) adapter.addListData(items.filterIsInstance<GBEvent>(), true)
        }
    }
}
