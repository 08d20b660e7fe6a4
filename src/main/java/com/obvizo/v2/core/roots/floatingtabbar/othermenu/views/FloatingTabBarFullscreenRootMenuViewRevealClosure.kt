package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

// Reveals the menu once its blurred background is set, then animates its cells
internal class FloatingTabBarFullscreenRootMenuViewRevealClosure(private val menuView: FloatingTabBarFullscreenRootMenuView) : Runnable {
    override fun run() {
        menuView.animate().alpha(1f).setDuration(200).start()
        menuView.doShowAnimation()
    }
}
