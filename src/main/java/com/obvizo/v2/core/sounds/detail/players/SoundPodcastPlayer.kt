/*
 * Drives one MediaPlayer for the sound at mIndex of a list of paths or URLs, inside a layout that
 * a subclass builds. initPlayer must run first: it calls the subclass's initUI, then finds the
 * views by id and wires the buttons. play creates and prepares the MediaPlayer lazily, and
 * onPrepared starts it if play was asked for in the meantime. While it plays, a ticker refreshes
 * the seek bar and start time every 500 ms. Next and previous release the player and leave the
 * switch of sound to mOnSoundSelected.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.obvizo.v2.R

/**
 * The player of a playlist's sound with Android's MediaPlayer: play / pause, seek bar and times.
 * Next and previous ask mOnSoundSelected to show the playlist's sound at the other index.
 */
abstract class SoundPodcastPlayer : RelativeLayout, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var mPlaylist: List<String> = emptyList()
    var mIndex = 0
    var mMediaPlayer: MediaPlayer? = null
    /**
     * True only from onPrepared until release. start, pause and seekTo are gated on it because
     * MediaPlayer rejects them before preparation.
     */
    var mPrepared = false
    /** Told the index to show, and whether it should play */
    var mOnSoundSelected: ((Int, Boolean) -> Unit)? = null
    lateinit var mPlayButton: ImageButton
    lateinit var mSeekBar: SeekBar
    lateinit var mStartTime: TextView
    lateinit var mEndTime: TextView
    lateinit var mProgress: ProgressBar
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending tick before a new one
     * is posted.
     */
    private val mTicker = Runnable { refreshTimes() }

    abstract fun initUI(context: Context, elementColor: Int)

    abstract fun setButtonsColor(context: Context, elementColor: Int)

    fun initPlayer(elementColor: Int, playlist: List<String>, index: Int, onSoundSelected: (Int, Boolean) -> Unit) {
        // Comes first because the findViewById calls below look for ids in the layout the subclass
        // sets up.
        initUI(context, elementColor)
        mPlaylist = playlist
        mIndex = index
        mOnSoundSelected = onSoundSelected
        mPlayButton = findViewById(R.id.player_play)
        // The play button's selected state is also the wish to play: play sets it, pause clears
        // it, and onPrepared reads it.
        mPlayButton.setOnClickListener { if (mPlayButton.isSelected) pause() else play() }
        findViewById<ImageButton>(R.id.player_forward).apply {
            // Disabled at the ends: with 3 sounds, index 2 disables forward and index 0 disables
            // rewind. Each click asks for the neighbour of mIndex.
            isEnabled = index < playlist.size - 1
            setOnClickListener { select(mIndex + 1) }
        }
        findViewById<ImageButton>(R.id.player_rewind).apply {
            isEnabled = index > 0
            setOnClickListener { select(mIndex - 1) }
        }
        mSeekBar = findViewById(R.id.player_seekbar)
        mSeekBar.setOnSeekBarChangeListener(this)
        mStartTime = findViewById(R.id.player_start)
        mEndTime = findViewById(R.id.player_end)
        mProgress = findViewById(R.id.player_progress)
    }

    fun play() {
        mPlayButton.isSelected = true
        val player = mMediaPlayer
        // First play: the progress bar shows until onPrepared. A play tapped while preparing goes
        // to neither branch, and onPrepared starts the sound because the button is selected.
        if (player == null) {
            mProgress.visibility = VISIBLE
            mMediaPlayer = MediaPlayer().apply {
                setDataSource(mPlaylist[mIndex])
                setOnPreparedListener(this@SoundPodcastPlayer)
                // At the end the button flips back to play; a later play on the same MediaPlayer
                // starts again from the beginning.
                setOnCompletionListener { this@SoundPodcastPlayer.pause() }
                prepareAsync()
            }
        } else if (mPrepared) {
            player.start()
            refreshTimes()
        }
    }

    fun pause() {
        mPlayButton.isSelected = false
        // Before preparation this only clears the wish to play, so onPrepared will not start the
        // sound.
        if (mPrepared) mMediaPlayer?.pause()
        refreshTimes()
    }

    fun release() {
        // The pending tick is cancelled first so it does not run against a released player.
        removeCallbacks(mTicker)
        mMediaPlayer?.release()
        mMediaPlayer = null
        mPrepared = false
    }

    private fun select(index: Int) {
        // Read before the button is cleared and handed on, so the next sound can start playing if
        // this one was.
        val playing = mPlayButton.isSelected
        mPlayButton.isSelected = false
        release()
        mOnSoundSelected?.invoke(index, playing)
    }

    override fun onPrepared(mp: MediaPlayer) {
        mPrepared = true
        mProgress.visibility = GONE
        // The seek bar's range is the media length in milliseconds, the same unit as the positions
        // refreshTimes writes.
        mSeekBar.max = mp.duration
        mEndTime.text = formatTime(mp.duration)
        if (mPlayButton.isSelected) mp.start()
        refreshTimes()
    }

    /** The position on the seek bar and in the start time, each half second while playing */
    private fun refreshTimes() {
        removeCallbacks(mTicker)
        // With no player, or one not yet prepared, the loop stops here and nothing new is posted.
        val player = mMediaPlayer?.takeIf { mPrepared } ?: return
        mSeekBar.progress = player.currentPosition
        mStartTime.text = formatTime(player.currentPosition)
        // Reposts only while playing, so pausing or completing ends the loop after one last
        // refresh.
        if (player.isPlaying) postDelayed(mTicker, 500)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // fromUser skips the progress that refreshTimes writes, which would otherwise seek back
        // onto the current position.
        if (fromUser && mPrepared) {
            mMediaPlayer?.seekTo(progress)
            mStartTime.text = formatTime(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * Minutes are not wrapped into hours: 3725000 ms gives "62:05". Integer division drops partial
     * seconds: 95999 ms gives "1:35".
     */
    companion object {
        /** m:ss */
        fun formatTime(millis: Int) = "%d:%02d".format(millis / 60000, millis / 1000 % 60)
    }
}
