package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import androidx.core.view.children
import kotlinx.coroutines.CoroutineScope

// The cells slide up and fade in, one after the other
internal class FloatingTabBarFullscreenRootMenuViewCellsAnimationClosure(private val menuView: FloatingTabBarFullscreenRootMenuView) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        menuView.mRecyclerView.children.forEachIndexed { index, cell ->
            cell.alpha = 0f
            // Starts half the cell's height below its place.
            cell.translationY = cell.height / 2f
            // Staggered by 50 ms per cell: the cell at index 4 starts at 200 ms.
            cell.animate().alpha(1f).translationY(0f).setStartDelay(index * 50L).setDuration(250).start()
        }
    }
}
