package com.obvizo.v2.core.common.utils.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.obvizo.v2.GBApplication

object UiUtils {

    @JvmStatic
    fun convertDpToPixel(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Int = Math.round(dp * context.resources.displayMetrics.density)

    /** The view's bounds in its parent */
    @JvmStatic
    fun getViewBounds(view: View) = Rect(view.left, view.top, view.right, view.bottom)

    /** The colour with its alpha multiplied by opacity (0..1) */
    @JvmStatic
    fun addOpacity(color: Int, opacity: Float): Int = Color.argb(Math.round(Color.alpha(color) * opacity.coerceIn(0f, 1f)), Color.red(color), Color.green(color), Color.blue(color))

    @JvmStatic
    fun convertDpToPixel(dp: Int): Int = getPx(dp)

    /** The drawable with its alpha multiplied by opacity (0..1) */
    @JvmStatic
    fun addOpacity(drawable: Drawable, opacity: Float): Drawable = drawable.mutate().apply { alpha = Math.round(255 * opacity) }

    /** The drawable drawn at its intrinsic size */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap =
        Bitmap.createBitmap(maxOf(1, drawable.intrinsicWidth), maxOf(1, drawable.intrinsicHeight), Bitmap.Config.ARGB_8888).also {
            drawable.setBounds(0, 0, it.width, it.height)
            drawable.draw(Canvas(it))
        }

    /** The drawable in color, its alpha kept */
    @JvmStatic
    fun createColoredDrawable(drawable: Drawable?, color: Int): Drawable? =
        drawable?.mutate()?.apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }

    /** A top-to-bottom gradient of the colours, or the fallback colour when there are fewer than two */
    @JvmStatic
    fun getGradientOrColorDrawable(gradient: IntArray?, fallbackColor: Int): Drawable =
        if (gradient != null && gradient.size > 1) GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient) else ColorDrawable(fallbackColor)

    @JvmStatic
    fun getScreenDimensions(context: Context) = context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

    /** A map pin of 32dp */
    @JvmStatic
    fun createScaledPin(bitmap: Bitmap, context: Context?): Bitmap = Bitmap.createScaledBitmap(bitmap, getPx(32), getPx(32), true)

    @JvmStatic
    fun createColoredBitmap(bitmap: Bitmap, color: Int): Bitmap =
        Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) })
        }

    /** rgba(r, g, b, a) */
    @JvmStatic
    fun colorForCss(color: Int) = "rgba(${Color.red(color)}, ${Color.green(color)}, ${Color.blue(color)}, ${Color.alpha(color) / 255f})"

    /** The CSS border style of a separator type: solid, dashed, dotted or none */
    @JvmStatic
    fun borderTypeForCss(separatorType: String) = if (separatorType in listOf("solid", "dashed", "dotted", "none")) separatorType else "solid"

    /** The settings' icon ic_<image> (a 24dp vector) in color; null when there is none */
    @JvmStatic
    fun generateSettingsImageBitmap(image: String?, color: Int): Bitmap? {
        val context = GBApplication.getAppContext()
        val id = context.resources.getIdentifier("ic_$image", "drawable", context.packageName)
        return if (image == null || id == 0) null else createColoredDrawable(ContextCompat.getDrawable(context, id), color)?.let(::drawableToBitmap)
    }
}

/** dp to pixels */
fun getPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

/** A box blur over the bitmap scaled down by 4, radius in pixels of the original */
fun Bitmap.blur(radius: Int): Bitmap {
    val small = Bitmap.createScaledBitmap(this, maxOf(1, width / 4), maxOf(1, height / 4), true)
    val w = small.width
    val h = small.height
    val r = maxOf(1, radius / 4)
    var pixels = IntArray(w * h).also { small.getPixels(it, 0, w, 0, 0, w, h) }
    for (horizontal in listOf(true, false)) {
        val source = pixels
        pixels = IntArray(w * h) { index ->
            val line = if (horizontal) index / w else index % w
            val position = if (horizontal) index % w else index / w
            val length = if (horizontal) w else h
            val sums = IntArray(4)
            val range = maxOf(0, position - r)..minOf(length - 1, position + r)
            for (k in range) {
                val pixel = source[if (horizontal) line * w + k else k * w + line]
                for (channel in 0..3) sums[channel] += (pixel ushr (channel * 8)) and 0xff
            }
            val count = range.last - range.first + 1
            (0..3).fold(0) { color, channel -> color or ((sums[channel] / count) shl (channel * 8)) }
        }
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
}
