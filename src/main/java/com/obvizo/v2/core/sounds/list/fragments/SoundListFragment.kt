/*
 * Lists a section's sounds. It builds the section's adapter inside a recycler view, then asks
 * DataManager for the section's items. The loaded list replaces the adapter's data, keeping only
 * the GBSound items.
 */
package com.obvizo.v2.core.sounds.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter

/** A sounds section: its sounds as cells */
class SoundListFragment : Fragment() {

    companion object {
        fun newInstance(sectionId: String) = SoundListFragment().apply { arguments = bundleOf("sectionId" to sectionId) }
    }

    lateinit var mRecyclerView: GBRecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sectionId = requireArguments().getString("sectionId")!!
        val adapter = SoundListGrenadineAdapter(requireContext(), sectionId, 0)
        mRecyclerView = GBRecyclerView(requireContext()).apply { setGBAdapter(adapter) }
        // With clear set to true the list replaces the rows instead of being appended, so a second
        // delivery does not duplicate them.
        DataManager.instance().loadItems(sectionId, 0) { adapter.addListData(it.filterIsInstance<GBSound>(), true) }
        return mRecyclerView
    }
}
