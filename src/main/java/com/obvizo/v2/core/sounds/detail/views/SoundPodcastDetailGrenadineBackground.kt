/*
 * Provides a layered background for a podcast detail screen: a solid color layer, a blurred cover
 * image, a tinted gradient overlay and a half-opacity overlay. Each constructor inflates the
 * layout into this view and then caches its child views, so the fields are usable as soon as
 * construction ends. initUI should run before display: it sizes the image area to 70% of the
 * screen height and resolves one background color, which both the solid layer and the gradient
 * use. setBackgroundImage supplies the picture, and setBackgroundImageEffectEnabled shows or hides
 * every image layer together.
 */
package com.obvizo.v2.core.sounds.detail.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class SoundPodcastDetailGrenadineBackground : RelativeLayout {

    val backgroundView : FrameLayout
    val backgroundImageView : GBImageView
    val backgroundImageContainer : RelativeLayout
    val imageViewGradient: FrameLayout
    val opacityView : FrameLayout

    /**
     * Inflation attaches the layout to this view first, so findViewById can find the children;
     * each constructor must repeat this because the fields are read-only and must be set in every
     * path.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)  {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)
        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)  {
        LayoutInflater.from(getContext()).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)
        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context): super(context)  {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)
        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    fun initUI(sectionId: String){
        var screenHeight = (UiUtils.getScreenDimensions(context).y)
        // A screen height of 2000 px gives an image container 1400 px tall.
        backgroundImageContainer.layoutParams.height = (screenHeight * 0.7).toInt()
        // A result of 0 is treated as no color configured and starts the fallback chain.
        var backgroundColor= UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(sectionId))
        // Fall back to the section detail background color, then to white
        if (backgroundColor == 0){
            // The app-wide background color is passed as the second argument of the section
            // lookup.
            backgroundColor = Settings.getGbsettingsSectionDetailBackgroundcolor(sectionId, Settings.getGbsettingsBackgroundcolor())
            if (backgroundColor == 0){
                backgroundColor = Color.WHITE
            }
        }
        backgroundView.setBackgroundColor(backgroundColor)
        // The gradient drawable is recolored with the same resolved color as backgroundView.
        var gradientDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay), backgroundColor)
        imageViewGradient.background = gradientDrawable
        // This uses the raw list color at 0.5 opacity rather than the resolved fallback, so it is
        // not checked for 0.
        opacityView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId), .5f))
    }

    /**
     * A null bitmap clears the image view; a non-null one is blurred with radius 30 before it is
     * shown.
     */
    fun setBackgroundImage(bitmap : Bitmap?){
        var image = bitmap
        if (image != null){
            image = image.blur(30)
        }
        backgroundImageView.setImageBitmap(image)
    }

    /**
     * GONE removes the layers from layout entirely; backgroundView is left alone, so the solid
     * color stays visible either way.
     */
    fun setBackgroundImageEffectEnabled(enabled: Boolean){
        val visibility = if(enabled) View.VISIBLE else View.GONE
        backgroundImageView.visibility = visibility
        imageViewGradient.visibility = visibility
        opacityView.visibility = visibility
        backgroundImageContainer.visibility = visibility
    }

}
