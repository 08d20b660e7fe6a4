package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/** The other menu: the remaining links, fullscreen over the blurred screen */
class FloatingTabBarFullscreenRootMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val mBackgroundBlurEffectView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    val mRecyclerView = GBRecyclerView(context)
    lateinit var mGBRecyclerAdapter: GBBaseRecyclerAdapter<*>
    private val mScope = MainScope()

    init {
        addView(mBackgroundBlurEffectView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts hidden. A tap on the backdrop hides it.
        visibility = GONE
        setOnClickListener { hideMenu() }
    }

    fun initUI(adapter: GBBaseRecyclerAdapter<*>) {
        mGBRecyclerAdapter = adapter
        mRecyclerView.setGBAdapter(adapter)
        val settings = BrowsingSettings.getLocationSettings(GBBaseBrowsingElementItem.ElementLocation.OTHER_MENU)
        // Overlay over the blur; the default 0 is fully transparent.
        mBackgroundBlurEffectView.foreground = ColorDrawable(Settings.getColor(settings, "overlayColor", 0))
    }

    /** Shows the menu over background, once background is drawn blurred behind it */
    fun onShowMenu(background: ViewGroup) {
        // VISIBLE so it gets laid out and the pre-draw fires, with alpha 0 keeping it unseen until
        // then.
        alpha = 0f
        visibility = VISIBLE
        // Runs once, before the next draw, when the background has its size.
        OneShotPreDrawListener.add(this, FloatingTabBarFullscreenRootMenuViewBlurBackgroundClosure(this, background))
    }

    fun hideMenu() {
        visibility = GONE
        // Drops the blurred bitmap while the menu is hidden.
        mBackgroundBlurEffectView.setImageBitmap(null)
    }

    fun getBackgroundBitmap(background: ViewGroup): Bitmap? =
        if (background.width > 0 && background.height > 0) {
            // At 4 bytes per pixel, 1080×2340 takes about 10 MB.
            Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888).also { background.draw(Canvas(it)) }
        } else null

    /** Plays the cells' show animation once the first cell is made */
    fun doShowAnimation() {
        mScope.launch(Dispatchers.Default, block = FloatingTabBarFullscreenRootMenuViewDoShowAnimationClosure(AtomicReference(true), this))
    }
}
