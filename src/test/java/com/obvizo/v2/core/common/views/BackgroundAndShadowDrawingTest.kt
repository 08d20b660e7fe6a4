/*
 * Draws the background and shadow views into bitmaps and checks chosen pixels. drawAroundChild
 * lays a container out at 100x100 around one 60x60 child at (20, 20), so the child covers x and y
 * from 20 to 79. Pixels inside that square, on its edges and outside it show what each view drew.
 * The last test builds a three-row RecyclerView whose cells share one shadow, and checks that
 * ShadowItemDecoration draws that shadow around the whole tag rather than around each cell. The
 * "events" section settings supply both the shape and the shadow.
 */
package com.obvizo.v2.core.common.views

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.shadow.GBVirtualShadowContainer
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.ShadowItemDecoration
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundAndShadowDrawingTest {

    /**
     * A set-up Activity is used rather than the application, because the decoration test calls
     * setContentView on it.
     */
    private val context: Context = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Lays the view out at 100x100 around a 60x60 child at (20, 20) and draws it */
    private fun drawAroundChild(container: ViewGroup): Bitmap {
        // Left and top margins of 20 place the child's bounds at 20..79 on both axes.
        container.addView(View(context), FrameLayout.LayoutParams(60, 60).apply { setMargins(20, 20, 0, 0) })
        // EXACTLY specs force 100x100, whatever size the container would ask for.
        container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 100, 100)
        // A new ARGB_8888 bitmap is all zero, so a pixel of 0 means nothing was drawn there.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { container.draw(Canvas(it)) }
    }

    @Test
    fun backgroundFillsTheChildBoundsWithTheShapeOnTheCornersAskedAndDrawsTheBorder() {
        val background = GBBackgroundViewV2(context).apply {
            bgColor = Color.RED
            borderColor = Color.BLUE
            borderSize = 2
            setSettingsShape(Settings.getGbsettingsSectionsShape("events"))
            backgroundShapeInfo = GBBackgroundShapeInfo(true, true, false, true)
        }
        val bitmap = drawAroundChild(background)

        // (50, 50) is inside the child and takes the fill. (10, 50) lies left of the child, where
        // nothing is filled.
        assertEquals(Color.RED, bitmap.getPixel(50, 50))
        assertEquals(0, bitmap.getPixel(10, 50))
        // (22, 22) is two pixels into the corner, where a rounded corner leaves no paint. (23, 77)
        // is the same depth into the bottom-left corner, which is sharp, so the fill reaches it.
        assertEquals(0, Color.alpha(bitmap.getPixel(22, 22))) // rounded top left
        assertEquals(Color.RED, bitmap.getPixel(23, 77)) // sharp bottom left
        assertEquals(0, Color.alpha(bitmap.getPixel(78, 78))) // rounded bottom right
        // The border is drawn inside the child's bounds. With borderSize 2, x 20 on the left edge
        // and y 79 on the bottom edge are border pixels.
        assertEquals(Color.BLUE, bitmap.getPixel(20, 50))
        assertEquals(Color.BLUE, bitmap.getPixel(50, 79))
    }

    @Test
    fun shadowContainerDrawsTheShadowAroundItsChild() {
        val container = GBVirtualShadowContainer(context).apply {
            setSettingsShadow(Settings.getGbsettingsSectionsShadowWithFallback("events"), Settings.getGbsettingsSectionsShape("events"))
        }
        val bitmap = drawAroundChild(container)

        // (50, 83) is 4 px below the child's bottom edge at 79. The shadow there must be visible
        // and bluer than it is red. (2, 2) is far from the child and stays untouched.
        val shadow = bitmap.getPixel(50, 83)
        assertTrue(Color.alpha(shadow) > 0 && Color.blue(shadow) > Color.red(shadow))
        assertEquals(0, bitmap.getPixel(2, 2))
    }

    /**
     * The cell only exposes its list info and shadow through ShadowDecorator, which is where the
     * item decoration reads them.
     */
    private class DecoratedCell(context: Context, override val globalShadowListInfo: ShadowListInfo?, override val globalVirtualShadow: GBVirtualShadow?) :
        View(context), ShadowDecorator

    @Test
    fun itemDecorationDrawsOneShadowFromTheFirstToTheLastChildOfATag() {
        val shadow = GBVirtualShadow.newInstance(Settings.getGbsettingsSectionsShadowWithFallback("events"), Settings.getGbsettingsSectionsShape("events"), 0)
        val recyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // cells 60 wide at x 20, 40 high: the tag spans y 0..120
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The view type equals the position, so onCreateViewHolder knows which of the three
            // rows it is building.
            override fun getItemCount() = 3
            override fun getItemViewType(position: Int) = position
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                DecoratedCell(context, ShadowListInfo("widget", viewType == 0, viewType == 2), shadow).apply {
                    layoutParams = RecyclerView.LayoutParams(60, 40).apply { leftMargin = 20 }
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // The decoration receives the list it decorates, and it draws during recyclerView.draw.
        recyclerView.addItemDecoration(ShadowItemDecoration(recyclerView))
        (context as Activity).setContentView(recyclerView)
        // With rows 40 high, the cells lie at y 0..39, 40..79 and 80..119, and at x 20..79.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 100, 200)
        val bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).also { recyclerView.draw(Canvas(it)) }

        // (50, 123) is 4 px under the last row. (82, 60) is 3 px right of the middle row's edge at
        // 79.
        assertTrue(Color.alpha(bitmap.getPixel(50, 123)) > 0) // under the last cell
        assertTrue(Color.alpha(bitmap.getPixel(82, 60)) > 0) // beside the middle cell
        // y 40 is where the first and second rows meet. A shadow drawn per cell would show there,
        // but one shadow around the whole tag does not. (50, 190) is far below every row.
        assertEquals(0, bitmap.getPixel(50, 40)) // none between the cells of the tag
        assertEquals(0, bitmap.getPixel(50, 190))
    }
}
