package com.obvizo.v2.core.common.activities

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.events.list.fragments.EventListFragment
import com.obvizo.v2.data.Settings

class RootActivity : AppCompatActivity() {

    /** Told when the user picks another subsection of the section shown */
    interface SubsectionChangeListener {
        fun notifyChangeSubsection(index: Int)
    }

    companion object {
        /** The one place that maps a section's type to its screen */
        fun newSectionFragment(sectionId: String): Fragment = when (Settings.getGbsettingsSectionsType(sectionId)) {
            "events" -> EventListFragment.newInstance(sectionId)
            else -> Fragment()
        }
    }
}
