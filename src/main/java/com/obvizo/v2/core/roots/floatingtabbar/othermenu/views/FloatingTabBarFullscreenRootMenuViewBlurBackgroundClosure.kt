/*
 * Runnable that blurs a bitmap taken from the given background, shows it in the menu's blur view,
 * then posts the reveal step; with no bitmap, nothing happens.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.view.ViewGroup
import com.obvizo.v2.core.common.utils.ui.blur

class FloatingTabBarFullscreenRootMenuViewBlurBackgroundClosure(
    private val menuView: FloatingTabBarFullscreenRootMenuView, private val background: ViewGroup
) :
    Runnable {
    override fun run() {
        menuView.getBackgroundBitmap(background)?.let { bitmap ->
            val blurBitmap = bitmap.blur(35)
            menuView.mBackgroundBlurEffectView.setImageBitmap(blurBitmap)

            menuView.post(FloatingTabBarFullscreenRootMenuViewRevealClosure(menuView))
        }
    }
}
