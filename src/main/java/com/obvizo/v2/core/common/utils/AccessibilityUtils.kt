/*
 * Announces text to accessibility services through the window's decor view, and a null text
 * announces nothing.
 */
package com.obvizo.v2.core.common.utils

import android.app.Activity

object AccessibilityUtils {

    @JvmStatic
    fun announceAccessibilityEvent(activity: Activity, text: String?) {
        text?.let { activity.window.decorView.announceForAccessibility(it) }
    }
}
