/*
 * Plays the earthquake alert sound once per ViewModel, then stops and frees the player after 15
 * seconds; clearing the ViewModel frees it earlier.
 */
package com.miui.earthquakewarning.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import com.miui.warningcenter.mijia.MijiaPlaySound
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DisasterAlertViewModel : ViewModel() {
    private var playSound: MijiaPlaySound? = null
    private var job: Job? = null

    private fun releasePlayer() {
        playSound?.apply {
            stop()
            release()
        }
        playSound = null
    }

    override fun onCleared() {
        super.onCleared()
        releasePlayer()
    }

    fun playSound() {
        // job is set on the first call and never reset, so every later call returns here, even
        // after playback has ended.
        if (job != null) {
            return
        }
        playSound = MijiaPlaySound(Application.getInstance())
        job = viewModelScope.launch {
            playSound?.playSound(R.raw.earthquake_alert)
            // viewModelScope cancels this wait when the ViewModel is cleared, and in that case
            // onCleared releases the player instead.
            delay(15.seconds)
            releasePlayer()
        }
    }
}
