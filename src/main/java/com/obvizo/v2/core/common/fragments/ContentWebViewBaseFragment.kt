package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A page whose content is shown in a web view, loaded once it is started */
abstract class ContentWebViewBaseFragment : Fragment() {

    private var mLoaded = false

    /** What the page's scripts may read of the page */
    val pageParams: Bundle? get() = arguments

    abstract fun loadWV()

    override fun onStart() {
        super.onStart()
        if (!mLoaded) {
            mLoaded = true
            loadWV()
        }
    }
}
