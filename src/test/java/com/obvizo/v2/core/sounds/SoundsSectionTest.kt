/*
 * Robolectric tests of the sounds section, covering the list of three sounds and the podcast
 * detail with its player, against a content server started for each test. openSecondSound launches
 * the section, waits for three list cells and keeps them in mCells. It then taps the second cell
 * and builds the detail activity from the intent that the tap started. page picks the single
 * resumed detail fragment. The player test drives that fragment's player through play, pause, a
 * seek key, the forward button and the end of the media.
 */
package com.obvizo.v2.core.sounds

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.AppStart
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.grenadine.classic.ClassicGrenadineCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SoundsSectionTest {

    private val server = ContentServer.start()

    @After
    fun stopServer() = server.stop()


    /**
     * Set only by openSecondSound; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCells: List<ClassicGrenadineCell>

    /** The sounds section from the start, then a tap on its second sound */
    private fun openSecondSound(): SoundPodcastDetailToolbarAndroidActivity {
        val root = AppStart.launch("sounds")
        val list = (root.supportFragmentManager.findFragmentById(R.id.root_content) as SoundListFragment).mRecyclerView
        // The cells are bound after the server data loads, so the list is polled until it has
        // exactly three children.
        AppStart.waitFor { list.childCount == 3 }
        mCells = (0 until 3).map { list.getChildAt(it) as ClassicGrenadineCell }
        mCells[1].performClick()
        val intent = shadowOf(root).nextStartedActivity
        // The class is taken from the started intent's component, so the test builds whichever
        // detail class the tap chose; the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<SoundPodcastDetailToolbarAndroidActivity>
        // The activity is set up through its full lifecycle, and idle(100) lets its pager and
        // fragments attach.
        return Robolectric.buildActivity(activityClass, intent).setup().get().also { AppStart.idle(100) }
    }

    /**
     * single throws unless exactly one detail fragment is resumed, which rules out neighbouring
     * pager pages.
     */
    private fun SoundPodcastDetailToolbarAndroidActivity.page() =
        supportFragmentManager.fragments.filterIsInstance<SoundPodcastDetailFragment>().single { it.isResumed }

    @Test
    fun soundsAreListedWithTheirDurationAndATapOpensTheirDetail() {
        val detail = openSecondSound()
        assertEquals(listOf("Morning talk | Episode 1: the harbour | 12:34", "City stories | Episode 2: the museum | 22:05",
            "Night music | Episode 3: the festival | 41:08"), mCells.map { "${it.titleView.text} | ${it.subtitleView.text} | ${it.infoText.text}" })
        // The detail opens at the tapped position, 1.
        assertEquals(1, detail.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals("City stories", detail.page().mTitle.text.toString())
    }

    @Test
    fun playerPlaysPausesSeeksAndMovesToTheNextSound() {
        // The media URLs for s1 to s3, as DataManager resolves them.
        val urls = (1..3).map { DataManager.instance().getItemsAbsoluteUrl("sounds/s$it.mp3")!! }
        // ShadowMediaPlayer needs media info registered for each data source so it can prepare the
        // media. Here each sound is 60000 ms long with no preparation delay.
        urls.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(60000, 0)) }
        val detail = openSecondSound()
        val player = detail.page().mPlayer
        assertEquals(Color.parseColor("#FF80AB"), player.mStartTime.currentTextColor)

        player.mPlayButton.performClick()
        // After 2500 ms of playback the player shows 0:02 against a total of 1:00.
        AppStart.idle(2500)
        assertTrue(player.mPlayButton.isSelected && player.mMediaPlayer!!.isPlaying)
        assertEquals("0:02 / 1:00", "${player.mStartTime.text} / ${player.mEndTime.text}")

        player.mPlayButton.performClick()
        assertFalse(player.mPlayButton.isSelected || player.mMediaPlayer!!.isPlaying)

        val position = player.mSeekBar.progress
        player.mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        AppStart.idle(0)
        // A DPAD right press moves the position by 3000 ms, which is 60000 / 20. That is the seek
        // bar's default key step when its max is the duration, and the player seeks to match the
        // bar.
        assertEquals(position + 3000, player.mMediaPlayer!!.currentPosition)

        // Playback is resumed before forward, so the next sound is expected to start playing by
        // itself.
        player.mPlayButton.performClick()
        player.findViewById<View>(R.id.player_forward).performClick()
        AppStart.idle(100)
        assertEquals(2, detail.findViewById<ViewPager>(R.id.viewpager).currentItem)
        val next = detail.page().mPlayer.mMediaPlayer!!
        // The new page's player is loaded with the URL of s3.
        assertEquals(DataSource.toDataSource(urls[2]), shadowOf(next).dataSource)
        assertTrue(next.isPlaying)

        // at the sound's end the player shows paused
        AppStart.idle(61000)
        assertFalse(next.isPlaying || detail.page().mPlayer.mPlayButton.isSelected)
    }
}
