/*
 * Shows one sound of the hosting activity's list, picked by the position argument. A background
 * receives the sound's thumbnail once it loads, the title and subtitle use the section's fonts,
 * and a player starts at that position. The host must be SoundPodcastDetailToolbarAndroidActivity:
 * its mSounds is read, and its showSound receives next and previous requests. The player follows
 * the fragment's lifecycle. It may start on resume when the activity asks, it pauses on pause, and
 * it is released with the view.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastGrenadinePlayer
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailGrenadineBackground
import com.obvizo.v2.data.Settings

/** A podcast's sound: its image blurred behind its title and the player */
class SoundPodcastDetailFragment : Fragment() {

    companion object {
        /**
         * The values go in the arguments bundle so they come back when the fragment is recreated;
         * onCreateView reads them with the same keys.
         */
        fun newInstance(sectionId: String, position: Int) =
            SoundPodcastDetailFragment().apply { arguments = bundleOf("sectionId" to sectionId, "position" to position) }
    }

    var mPosition = 0
    lateinit var mTitle: GBTextView
    lateinit var mBackground: SoundPodcastDetailGrenadineBackground
    lateinit var mPlayer: SoundPodcastGrenadinePlayer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if the fragment was not made through newInstance. A position outside
        // mSounds throws at the list lookup below.
        val sectionId = requireArguments().getString("sectionId")!!
        mPosition = requireArguments().getInt("position")
        // The cast throws with any other host activity.
        val activity = requireActivity() as SoundPodcastDetailToolbarAndroidActivity
        val sounds = activity.mSounds
        val sound = sounds[mPosition]
        val context = requireContext()
        mBackground = SoundPodcastDetailGrenadineBackground(context).apply { initUI(sectionId) }
        DataManager.instance().loadItemImageBitmap(sound.thumbnail, object : DataManager.OnLoadItemImageBitmapListener {
            override fun onImageLoaded(url: String, bitmap: Bitmap) = mBackground.setBackgroundImage(bitmap)

            // A failed load leaves the background as initUI set it.
            override fun onImageLoadFailed(url: String) {}
        })
        mTitle = GBTextView(context).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsDetailTitleFont(sectionId))
            text = sound.title
            setPadding(getPx(16), 0, getPx(16), 0)
        }
        val subtitle = GBTextView(context).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsDetailSubtitleFont(sectionId))
            text = sound.subtitle
            setPadding(getPx(16), 0, getPx(16), 0)
        }
        mPlayer = SoundPodcastGrenadinePlayer(context).apply {
            // The whole list is handed over with the current index, so the player can bound next
            // and previous. activity::showSound gets the new index and whether to play.
            initPlayer(Settings.getGbsettingsSectionDetailElementcolor(sectionId), GBSoundDataParser.parseListGBSoundToPlaylist(sounds),
                mPosition, activity::showSound)
            // Shown before the media is prepared. The duration is in seconds, so 95 becomes 95000
            // ms and "1:35". onPrepared later overwrites it with the media's own length.
            mEndTime.text = SoundPodcastPlayer.formatTime(sound.duration * 1000)
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The layout fills the frame, so bottom gravity stacks the title, subtitle and player
            // at the bottom, over the background added first.
            gravity = Gravity.BOTTOM
            addView(mTitle)
            addView(subtitle)
            addView(mPlayer)
        }
        return FrameLayout(context).apply {
            addView(mBackground)
            addView(content)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity() as SoundPodcastDetailToolbarAndroidActivity
        // Cleared before playing, so one request starts playback once, on whichever page resumes
        // first.
        if (activity.mPlayOnResume) {
            activity.mPlayOnResume = false
            mPlayer.play()
        }
    }

    override fun onPause() {
        // Audio stops whenever the page leaves the foreground. The player stays prepared, so a
        // later play continues from where it stopped.
        mPlayer.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The MediaPlayer is freed with the view. A later onCreateView builds a new player, which
        // prepares from scratch.
        mPlayer.release()
        super.onDestroyView()
    }
}
