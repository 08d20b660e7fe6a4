package com.obvizo.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The space that bars take at the edges of a screen, by screen id: the system bars, the transversal player,
 * the banner ad and an additional height that the screen adds itself (e.g. a buttons bar)
 */
object InsetsManager {

    enum class OnScreenVisibility { VISIBLE, GONE }

    data class OnScreenState(
        val bannerAdState: OnScreenVisibility = OnScreenVisibility.GONE,
        val transversalPlayerState: OnScreenVisibility = OnScreenVisibility.GONE,
        val additionalHeight: Int = 0,
        val systemBarsTop: Int = 0,
        val systemBarsBottom: Int = 0
    )

    /**
     * One state per insets id, made on first ask and never removed, so it lives as long as the
     * process.
     */
    private val mScreenStates = HashMap<String, MutableLiveData<OnScreenState>>()

    @JvmStatic
    fun getScreenState(insetsId: String): LiveData<OnScreenState> = state(insetsId)

    /**
     * A new state starts with the defaults: nothing shown and every height at 0.
     */
    private fun state(insetsId: String) = mScreenStates.getOrPut(insetsId) { MutableLiveData(OnScreenState()) }

    /**
     * Call on the main thread: setting a LiveData value from another thread throws.
     */
    @JvmStatic
    fun setAdditionalHeight(insetsId: String, height: Int) {
        val state = state(insetsId)
        // An unchanged height sets nothing, so observers are not woken for no change.
        if (state.value?.additionalHeight != height) state.value = state.value?.copy(additionalHeight = height)
    }

    /** The system bars' insets that reach the screen's root */
    @JvmStatic
    fun setSystemBarsInsets(insetsId: String, top: Int, bottom: Int) {
        val state = state(insetsId)
        // Always set, even when unchanged, so observers get a value on every insets pass.
        state.value = state.value?.copy(systemBarsTop = top, systemBarsBottom = bottom)
    }

    /**
     * The sum of the insets asked: top system bar, transversal player, additional height, bottom system bar.
     * No transversal player is shown here: it takes no room.
     */
    @JvmStatic
    fun getInsetValue(insetsId: String, top: Boolean, player: Boolean, additional: Boolean, bottom: Boolean): Int {
        // Example: top 24, additional 56, bottom 48, all asked, gives 128.
        val state = state(insetsId).value ?: OnScreenState()
        return (if (top) state.systemBarsTop else 0) + (if (additional) state.additionalHeight else 0) + (if (bottom) state.systemBarsBottom else 0)
    }
}
