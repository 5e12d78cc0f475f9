/*
 * Turns connectivity and foreground or background events into a NetworkPhase that gates editing.
 * Going offline in the foreground starts a coroutine in screenModelScope that stays silent, then
 * counts down in ReconnectingWarning and ends in ReadOnly. Backgrounding or reconnecting cancels
 * that coroutine. Reconnecting after an offline stretch shows a short restored toast.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import editor.NetworkPhase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import cafe.adriel.voyager.core.model.screenModelScope

class NetworkStatusViewModel : ScreenModel {

    companion object {
        const val REVEAL_MS = 10_000L
        /**
         * 9 * 60 * 1000 = 540,000 ms, so the warning appears nine minutes after escalation starts;
         * with the 60-second countdown, ReadOnly arrives at ten minutes.
         */
        const val WARNING_AT_MS = 9 * 60 * 1000L
        const val COUNTDOWN_SECONDS = 60
        const val RESTORED_TOAST_MS = 3_000L
    }

    var phase: NetworkPhase by mutableStateOf(NetworkPhase.Online)
    var warningSecondsLeft by mutableStateOf(0)
    var showRestoredToast by mutableStateOf(false)

    private var escalationJob: Job? = null
    private var toastJob: Job? = null
    private var isBackground = false
    private var isOnline = true
    /**
     * Set on each offline transition and checked together with the phase before the restored toast
     * is shown.
     */
    private var sawOfflineSinceLastSync = false

    /**
     * True only in the two phases before the warning; ReconnectingWarning and ReadOnly both fall
     * outside.
     */
    val isWithinGrace: Boolean
        get() = phase == NetworkPhase.Online || phase == NetworkPhase.ReconnectingSilent

    /**
     * Content stays editable until the phase reaches [NetworkPhase.ReadOnly].
     */
    val canEditContent: Boolean
        get() = phase != NetworkPhase.ReadOnly

    /**
     * Restricted once the phase is outside the grace phases.
     */
    val isOfflineRestricted: Boolean
        get() = !isWithinGrace

    val networkReadOnly: Boolean
        get() = phase == NetworkPhase.ReadOnly

    /**
     * The avatar stays visible while within grace.
     */
    val isAvatarVisible: Boolean
        get() = isWithinGrace

    fun onEnterBackground() {
        if (isBackground) return
        isBackground = true
        // While offline, backgrounding stops the countdown and drops back to the silent phase.
        if (!isOnline) {
            escalationJob?.cancel()
            escalationJob = null
            phase = NetworkPhase.ReconnectingSilent
            warningSecondsLeft = 0
        }
    }

    fun onEnterForeground() {
        if (!isBackground) return
        isBackground = false
        if (!isOnline) {
            // The escalation restarts from the full nine minutes, not from the time that was left.
            startEscalation()
        }
    }

    fun onConnectionChange(online: Boolean) {
        // Repeated reports of the same state are ignored, so a running escalation is not
        // restarted.
        if (isOnline == online) return
        isOnline = online
        if (online) {
            onBackOnline()
        } else {
            onWentOffline()
        }
    }

    private fun onWentOffline() {
        sawOfflineSinceLastSync = true
        toastJob?.cancel()
        showRestoredToast = false
        if (isBackground) {
            phase = NetworkPhase.ReconnectingSilent
        } else {
            startEscalation()
        }
    }

    private fun onBackOnline() {
        escalationJob?.cancel()
        escalationJob = null
        // Read before the phase is reset; reconnecting in the background still counts, since that
        // phase is ReconnectingSilent.
        val wasOffline = phase != NetworkPhase.Online
        phase = NetworkPhase.Online
        warningSecondsLeft = 0
        if (wasOffline && sawOfflineSinceLastSync) {
            triggerReconnectedToast()
        }
    }

    // Starts silently reconnecting and escalates while still offline in the foreground.
    private fun startEscalation() {
        // Cancels any earlier job so only one countdown runs at a time.
        escalationJob?.cancel()
        phase = NetworkPhase.ReconnectingSilent
        warningSecondsLeft = 0
        escalationJob = screenModelScope.launch {
            delay(WARNING_AT_MS)
            phase = NetworkPhase.ReconnectingWarning
            // Sets 60, 59, and so on down to 1, one second apart, before the switch to ReadOnly.
            for (remaining in COUNTDOWN_SECONDS downTo 1) {
                warningSecondsLeft = remaining
                delay(1_000L)
            }
            phase = NetworkPhase.ReadOnly
            warningSecondsLeft = 0
        }
    }

    private fun triggerReconnectedToast() {
        // A new reconnect restarts the three-second timer, so an older job cannot hide the toast
        // early.
        toastJob?.cancel()
        showRestoredToast = true
        toastJob = screenModelScope.launch {
            delay(RESTORED_TOAST_MS)
            showRestoredToast = false
        }
    }

    override fun onDispose() = Unit
}
