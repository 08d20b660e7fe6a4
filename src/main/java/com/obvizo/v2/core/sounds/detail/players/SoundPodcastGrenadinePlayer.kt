/*
 * Player view variant that inflates its own layout and tints its labels, spinner, buttons and seek
 * bar with one element colour. initUI inflates the layout, then calls setButtonsColor, which looks
 * up views from that layout. So setButtonsColor needs the inflation done first. Each button gets a
 * StateListDrawable built from vector resources, with half-opacity bitmap copies for pressed or
 * disabled states. The view also consumes every touch event that reaches it.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastGrenadinePlayer : SoundPodcastPlayer {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this player and
     * the findViewById calls below can find them.
     */
    override fun initUI(context: Context, elementColor: Int) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_grenadine_player, this, true)
        val startTime = findViewById<TextView>(R.id.player_start)
        startTime.setTextColor(elementColor)
        val endTime = findViewById<TextView>(R.id.player_end)
        endTime.setTextColor(elementColor)
        val progressBar = findViewById<ProgressBar>(R.id.player_progress)
        // mutate gives this progress bar its own drawable state, so the colour filter does not
        // tint other progress bars that share the same drawable.
        val progressDrawable = progressBar.indeterminateDrawable.mutate()
        progressDrawable.setColorFilter(elementColor, PorterDuff.Mode.MULTIPLY)

        // Must run after inflation, since it looks up the button views inside the inflated layout.
        setButtonsColor(context, elementColor)
    }

    /**
     * Builds each button image from a vector resource. Its bitmap copy serves as the faded
     * variant, and MULTIPLY filters tint the result, so white icons take on elementColor.
     */
    override fun setButtonsColor(context: Context, elementColor: Int) {
        val resources = context.resources
        val buttonsContainer = findViewById<LinearLayout>(R.id.buttons_container)
        val buttonsContainerParams = buttonsContainer.layoutParams
        // The layout params object is changed in place and is not reassigned to the view.
        buttonsContainerParams.height =
            resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)
        var vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        var bitmap = UiUtils.drawableToBitmap(vectorDrawable)
        val pressedEnabledDrawable: Drawable = BitmapDrawable(resources, bitmap)
        // StateListDrawable uses the first entry whose states all match, so the order below
        // matters. For example, selected and pressed gives the faded pause icon, and selected
        // alone gives the pause icon. Pressed but not selected gives the faded play icon, and
        // disabled without selection gives a transparent image. Any other case shows the play
        // icon.
        val selectorPlayPause = StateListDrawable()
        selectorPlayPause.addState(
            intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed),
            UiUtils.addOpacity(pressedEnabledDrawable, 0.5f)
        )
        // Because selected entries come before the disabled entry, a button that is both selected
        // and disabled still shows the pause icon.
        selectorPlayPause.addState(intArrayOf(android.R.attr.state_selected), vectorDrawable)
        vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        bitmap = UiUtils.drawableToBitmap(vectorDrawable)
        var vectorBmp: Drawable = BitmapDrawable(resources, bitmap)
        selectorPlayPause.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(vectorBmp, 0.5f))
        selectorPlayPause.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
        // An empty state set matches anything, so this default entry has to come last.
        selectorPlayPause.addState(intArrayOf(), vectorDrawable)

        val playButton = findViewById<ImageButton>(R.id.player_play)
        playButton.setImageDrawable(selectorPlayPause)
        // MULTIPLY applies to every state drawable, faded ones included, so opacity and tint
        // combine.
        playButton.setColorFilter(elementColor, PorterDuff.Mode.MULTIPLY)
        val playButtonContainer = findViewById<RelativeLayout>(R.id.play_button_container)
        playButtonContainer.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
        (playButtonContainer.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
        // Next and previous reuse one faded bitmap for both pressed and disabled, and show the
        // plain vector otherwise.
        val stateListNextButton = StateListDrawable()

        vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)
        bitmap = UiUtils.drawableToBitmap(vectorDrawable)

        vectorBmp = BitmapDrawable(
            resources, bitmap
        )
        stateListNextButton.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(vectorBmp, 0.5f))
        stateListNextButton.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(vectorBmp, 0.5f))
        stateListNextButton.addState(intArrayOf(), vectorDrawable)

        val forwardButton = findViewById<ImageButton>(R.id.player_forward)
        forwardButton.contentDescription = Languages.getAccessibilitySoundNextButton()
        forwardButton.setImageDrawable(stateListNextButton)
        // CENTER_CROP scales the icon to fill the button and crops any part that overflows.
        forwardButton.scaleType = ImageView.ScaleType.CENTER_CROP
        forwardButton.setColorFilter(elementColor, PorterDuff.Mode.MULTIPLY)
        (forwardButton.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
        val stateListPreviousButton = StateListDrawable()

        vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp)
        bitmap = UiUtils.drawableToBitmap(vectorDrawable)

        vectorBmp = BitmapDrawable(
            resources, bitmap
        )
        stateListPreviousButton.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(vectorBmp, 0.5f))
        stateListPreviousButton.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(vectorBmp, 0.5f))
        stateListPreviousButton.addState(intArrayOf(), vectorDrawable)

        val rewindButton = findViewById<ImageButton>(R.id.player_rewind)
        rewindButton.contentDescription = Languages.getAccessibilitySoundPreviousButton()
        rewindButton.setImageDrawable(stateListPreviousButton)
        rewindButton.scaleType = ImageView.ScaleType.CENTER_CROP
        rewindButton.setColorFilter(elementColor, PorterDuff.Mode.MULTIPLY)

        // Sound position seekbar
        val thumbDrawable: Drawable? = resources.getDrawable(R.drawable.sound_podcast_player_thumb)
        // getDrawable can return null here, so the tint is applied only if a drawable exists.
        thumbDrawable?.setColorFilter(elementColor, PorterDuff.Mode.MULTIPLY)

        val seekBar = findViewById<SeekBar>(R.id.player_seekbar)
        seekBar.thumb = thumbDrawable
        // The colour filter is set on the seek bar's current progress drawable, not on a mutated
        // copy.
        seekBar.progressDrawable.setColorFilter(elementColor, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Returning true marks every touch that reaches this view as handled, so it is never passed on
     * to the parent views.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
