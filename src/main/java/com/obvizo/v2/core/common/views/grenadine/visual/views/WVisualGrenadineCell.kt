/*
 * Stacks a fixed-height image above a title inside the common cell's content area. initUI adds the
 * widget's padding and title font to the base setup. The apply overrides pass the widget
 * parameters to the base border, shape and shadow helpers, and refresh binds one item's title,
 * click listener and image.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.GBWidgetVisualItem
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

/** A visual Grenadine widget's cell: an image, with a title under it when there is one */
class WVisualGrenadineCell<T : GrenadineWidgetUIParams>(context: Context) : WidgetGrenadineCommonCell<T>(context, null, 0) {

    /**
     * Centre crop fills the fixed-height box whatever the picture's proportions, cutting off what
     * overflows.
     */
    val mImageView = GBImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val mTitleView = GBTextView(context)

    init {
        cellContent.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(mImageView, LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.widget_visual_image_height))
            addView(mTitleView)
        })
    }

    override fun initUI(uiParameters: T) {
        super.initUI(uiParameters)
        uiParameters.cellPadding.let { cellContent.setPadding(it, it, it, it) }
        mTitleView.setGBSettingsFont(uiParameters.mTextFont)
    }

    override fun applyBorder() = manageCellBorder(uiParameters.cellBorder, GBBorderInfo())

    /**
     * One flag sets both the upper and lower borders, so the cell rounds all four corners or none.
     */
    override fun applyShape() = manageCellShape(uiParameters.mBackgroundShape, GBBackgroundShapeInfo(uiParameters.shapeOnCell, uiParameters.shapeOnCell))

    override fun applyShadow() {
        if (uiParameters.shadowOnCell) manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
    }

    fun refresh(item: GBWidgetVisualItem) {
        mTitleView.text = item.title
        // Only a null title hides the view; an empty title stays visible.
        mTitleView.visibility = if (item.title == null) GONE else VISIBLE
        setOnClickListener(item.clickListener)
        // The bitmap arrives through the listener; a failed load leaves whatever image the view
        // already had.
        DataManager.instance().loadItemImageBitmap(item.image, object : DataManager.OnLoadItemImageBitmapListener {
            override fun onImageLoaded(url: String, bitmap: Bitmap) = mImageView.setImageBitmap(bitmap)
            override fun onImageLoadFailed(url: String) {}
        })
    }
}
