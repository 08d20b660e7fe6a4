/*
 * Builds a home section's screen from the widgets its settings list. onCreateView reads the
 * section id, sets up a recycler with WidgetsAdapter and a shadow item decoration, and turns each
 * widget into indicators according to its type. Header and banner widgets are built straight away,
 * while a visual widget's items come later through the DataManager callback. Each widget has its
 * own slot in a list of lists. Every submission flattens all slots with clear set, so widgets
 * always appear in settings order.
 */
package com.obvizo.v2.core.widgets.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.shadow.v2.ShadowItemDecoration
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetBannerVerticalListIndicator
import com.obvizo.v2.core.widgets.GBWidgetVisualGrenadineItemIndicator
import com.obvizo.v2.core.widgets.GBWidgetVisualItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetGrenadineHeaderIndicator
import com.obvizo.v2.data.Settings

/** A home section: its widgets one under the other, each widget's shadow drawn across its items */
class HomeFragment : Fragment() {

    companion object {
        private const val ARG_SECTION_ID = "sectionId"

        /**
         * This is where the section-id argument gets set; onCreateView requires it and throws if
         * it is missing.
         */
        fun newInstance(sectionId: String) = HomeFragment().apply { arguments = bundleOf(ARG_SECTION_ID to sectionId) }
    }

    /**
     * Set in onCreateView.
     */
    lateinit var mRecyclerView: GBRecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sectionId = requireArguments().getString(ARG_SECTION_ID)!!
        val adapter = WidgetsAdapter(requireContext(), sectionId)
        mRecyclerView = GBRecyclerView(requireContext()).apply {
            // This keeps a cell's drawing from being clipped at the recycler's edge.
            clipChildren = false
            setGBAdapter(adapter)
            addItemDecoration(ShadowItemDecoration(this))
        }
        val widgets = WidgetsSettings.getGbsettingsSectionsWidgets(sectionId)
        // There is one list per widget, at the same index as the widget. An asynchronous load
        // fills its own slot, and a widget type that isn't handled leaves its slot empty.
        val indicators = widgets.map { ArrayList<WidgetBaseIndicator>() }
        widgets.forEachIndexed { i, id ->
            val section = WidgetsSettings.getGbsettingsWidgetsSection(id)
            // Header and banner items open a section through openSection, using the header's
            // "section" and each banner's own "section".
            when (WidgetsSettings.getGbsettingsWidgetsType(id)) {
                "header" -> indicators[i] += GBWidgetGrenadineHeaderIndicator(GBWidgetHeader(id, WidgetsSettings.getGbsettingsWidgetsTitle(id))
                    .apply { clickListener = openSection(section) })
                "banner" -> indicators[i] += GBWidgetBannerVerticalListIndicator(GBWidgetBannerItem(id,
                    visualItems(WidgetsSettings.getGbsettingsWidgetsBanners(id)) { banner, _ ->
                        GBWidgetVisualItem(id, banner.path("image").textValue(), null).apply { clickListener = openSection(banner.path("section").textValue()) }
                    }))
                "visual" -> DataManager.instance().loadItems(section!!, 0) { items ->
                    indicators[i] += visualItems(items) { item, position ->
                        GBWidgetVisualItem(id, item.thumbnail, item.title).apply {
                            // Only sections of type "maps" get a click listener, which opens the
                            // map detail at the item's position; other visual items get none here.
                            if (Settings.getGbsettingsSectionsType(section) == "maps") clickListener = View.OnClickListener {
                                it.context.startActivity(NavigationAndDetailsFactory.createMapDetailIntent(section, position, it.context))
                            }
                        }
                    }.map { GBWidgetVisualGrenadineItemIndicator(it) }
                    // Rebuilds the whole list each time a visual widget's items arrive. clear
                    // replaces the last submission, so loads that finish in any order still keep
                    // widgets in settings order.
                    adapter.addListData(indicators.flatten(), true)
                }
            }
        }
        // Submits what is ready now; a visual widget whose callback has not run yet stays empty
        // until its own resubmission.
        adapter.addListData(indicators.flatten(), true)
        return mRecyclerView
    }

    /**
     * If the host activity is not a RootActivity, or the fragment is detached, the click does
     * nothing.
     */
    private fun openSection(sectionId: String?) = View.OnClickListener { (activity as? RootActivity)?.openSection(sectionId) }

    /** A widget's items made from data, its first and last marked */
    private fun <D> visualItems(data: List<D>, make: (D, Int) -> GBWidgetVisualItem) = data.mapIndexed { position, d ->
        make(d, position).apply {
            // For three items, position 0 is first and position 2 is last; a single item is both;
            // empty data makes no items.
            isFirstItem = position == 0
            isLastItem = position == data.lastIndex
        }
    }

    /**
     * Passes indicators through unchanged and shows them in one linear column.
     */
    class WidgetsAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<WidgetBaseIndicator>(context, sectionId) {
        override fun addListData(data: List<WidgetBaseIndicator>, clear: Boolean) = addGBListIndicators(data, clear)

        override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

        override fun getGBColumnsCount() = 1
    }
}
