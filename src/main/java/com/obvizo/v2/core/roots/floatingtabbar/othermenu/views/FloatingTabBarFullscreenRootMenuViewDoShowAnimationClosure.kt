/*
 * Coroutine body that waits, while the shared flag stays true, for the menu's first recycler cell
 * to get a view, then runs the cells animation on the main dispatcher. A null or false flag skips
 * the loop.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

internal class FloatingTabBarFullscreenRootMenuViewDoShowAnimationClosure(
    private val shouldAnimate: AtomicReference<Boolean?>,
    private val menuView: FloatingTabBarFullscreenRootMenuView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Polls until the first cell has a view, then runs the animation on the main thread
        while (shouldAnimate.get() == true) {
            val recyclerAdapter = menuView.mGBRecyclerAdapter
            val indicator = recyclerAdapter.getGBRecycleViewIndicator(0) as FloatingTabBarFullscreenClassicLinkIndicator
            if (indicator.viewCell == null) continue
            // Clearing the flag first ends the loop after one run and stops other holders of this
            // reference from starting it again.
            shouldAnimate.set(false)
            withContext(Dispatchers.Main, FloatingTabBarFullscreenRootMenuViewCellsAnimationClosure(menuView))
        }
    }
}
