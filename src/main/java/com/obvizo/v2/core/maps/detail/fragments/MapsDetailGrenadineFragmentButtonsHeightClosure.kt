/*
 * Runnable that saves a view's measured height into the fragment and shifts its animated buttons
 * root down by that height.
 */
package com.obvizo.v2.core.maps.detail.fragments

import android.view.View

class MapsDetailGrenadineFragmentButtonsHeightClosure(private val view: View, private val fragment: MapsDetailGrenadineFragment) :
    Runnable {
    override fun run() {
        fragment.mButtonsContainerHeight = view.measuredHeight
        fragment.mAnimatedButtonsRoot.translationY = fragment.mButtonsContainerHeight.toFloat()
    }
}
