package com.obvizo.v2.core.maps.detail.fragments

import android.view.View

import com.google.android.gms.maps.MapView

class MapsDetailGrenadineFragmentOnCreateViewLambdaLambdaInlinedDoOnPreDrawClosure21x14x1(private val view: View, private val mapView: MapView) :
    Runnable {
    override fun run() {
        // Make the map square: height follows the measured width
        val params = mapView.layoutParams
        params.height = mapView.measuredWidth
        mapView.layoutParams = params
    }
}
