// Stand-in for the maker's UI-kit (com.obvizo.gbuikit), which can't be had: view animations.
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.BounceInterpolator

class GBUIViewAnimator private constructor(private val mAnimator: ObjectAnimator) {

    fun play() = mAnimator.start()

    class Builder(private val mView: View) {
        private var mValues = floatArrayOf(0f)
        private var mDuration = 300L

        /** Moves the view sideways to from, then bounces it to to */
        fun bounce(from: Float, to: Float) = apply { mValues = floatArrayOf(from, to) }

        fun duration(millis: Int) = apply { mDuration = millis.toLong() }

        fun build() = GBUIViewAnimator(ObjectAnimator.ofFloat(mView, View.TRANSLATION_X, *mValues).apply {
            duration = mDuration
            interpolator = BounceInterpolator()
        })
    }

    companion object {
        @JvmStatic
        fun init(view: View) = Builder(view)
    }
}
