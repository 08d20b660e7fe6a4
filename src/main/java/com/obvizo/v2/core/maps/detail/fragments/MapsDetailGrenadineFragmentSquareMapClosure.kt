package com.obvizo.v2.core.maps.detail.fragments

import com.google.android.gms.maps.MapView

class MapsDetailGrenadineFragmentSquareMapClosure(private val mapView: MapView) :
    Runnable {
    override fun run() {
        // Make the map square: height follows the measured width
        val params = mapView.layoutParams
        params.height = mapView.measuredWidth
        // Setting layoutParams again requests a layout with the new height.
        mapView.layoutParams = params
    }
}
