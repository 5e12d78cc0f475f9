/*
 * Wraps one android.media.MediaPlayer behind Compose state. load resets the player and prepares
 * the file asynchronously. Its prepared callback then applies the stored mute, looping, pending
 * seek and auto-play settings. play, pause and the completion and error callbacks move state, and
 * updatePolling follows it, reading the position every 250 ms while Playing. The generation
 * counter lets a late prepared callback from an earlier load do nothing. release frees the player,
 * and a later load gets a fresh one from player().
 */
package videoplayer

import android.media.MediaPlayer
import android.view.SurfaceHolder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

enum class PlaybackState { Idle, Preparing, Ready, Playing, Paused, Ended, Error }

/** The media player and whether it has been prepared. */
class PlayerHolder {
    /**
     * Created lazily by player() and set back to null by release.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Set by a load's prepared callback and cleared by the next load or by release; play and
     * seekTo check it.
     */
    var prepared = false
}

/** Plays one file in a MediaPlayer; state, position and duration are Compose state. */
class VideoPlayerController(private val scope: CoroutineScope) {
    val holder = PlayerHolder()
    var state by mutableStateOf(PlaybackState.Idle)
    val positionState = mutableLongStateOf(0L)
    val positionMs: Long get() = positionState.longValue
    val durationState = mutableLongStateOf(0L)
    val speeds = listOf(0.5f, 1f, 1.5f, 2f)
    private val speedState = mutableStateOf(1f)
    val speed: Float get() = speedState.value
    var playWhenReady = false
    /**
     * A seek asked for before preparation, applied and then cleared in the prepared callback.
     */
    var pendingSeekMs: Long? = null
    var completed = false
    /** Bumped on each load and stop, so a late callback of an earlier one is ignored. */
    var generation = 0L
    private var muted = false
    private var looping = false
    private var surface: SurfaceHolder? = null
    private var polling: Job? = null

    /**
     * A new player takes the current surface at once, so a surface attached before load still
     * shows video.
     */
    private fun player() = holder.mediaPlayer ?: MediaPlayer().also { holder.mediaPlayer = it; it.setDisplay(surface) }

    fun attach(surface: SurfaceHolder?) {
        this.surface = surface
        holder.mediaPlayer?.setDisplay(surface)
    }

    fun load(path: String) {
        // For example, two quick loads give 1 then 2. The first file's prepared callback sees 1 !=
        // 2 and returns.
        val loading = ++generation
        // reset returns a reused player to its idle state so a new data source can be set.
        val player = player().apply { reset() }
        holder.prepared = false
        completed = false
        state = PlaybackState.Preparing
        player.setOnPreparedListener {
            if (loading != generation) return@setOnPreparedListener
            holder.prepared = true
            durationState.longValue = it.duration.toLong()
            setMuted(muted)
            setLooping(looping)
            pendingSeekMs?.let { ms -> it.seekTo(ms.toInt()) }
            pendingSeekMs = null
            state = PlaybackState.Ready
            if (playWhenReady) play()
        }
        player.setOnCompletionListener { completed = true; state = PlaybackState.Ended; updatePolling() }
        player.setOnErrorListener { _, _, _ -> state = PlaybackState.Error; updatePolling(); true }
        // A bad path or player state throws from setDataSource, and that becomes Error instead of
        // escaping load.
        runCatching { player.setDataSource(path); player.prepareAsync() }.onFailure { state = PlaybackState.Error }
    }

    fun play() {
        val player = holder.mediaPlayer
        // Before preparation the request is only remembered; the prepared callback calls play
        // again.
        if (player == null || !holder.prepared) { playWhenReady = true; return }
        // After Ended, playback restarts from 0.
        if (completed) { player.seekTo(0); completed = false }
        runCatching { player.playbackParams = player.playbackParams.setSpeed(speed) }
        player.start()
        state = PlaybackState.Playing
        updatePolling()
    }

    fun pause() {
        playWhenReady = false
        if (state != PlaybackState.Playing) return
        holder.mediaPlayer?.pause()
        state = PlaybackState.Paused
        updatePolling()
    }

    fun seekTo(ms: Long) {
        if (holder.prepared) holder.mediaPlayer?.seekTo(ms.toInt()) else pendingSeekMs = ms
        positionState.longValue = ms
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
        val volume = if (muted) 0f else 1f
        holder.mediaPlayer?.setVolume(volume, volume)
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        holder.mediaPlayer?.isLooping = looping
    }

    fun setSpeed(speed: Float) {
        speedState.value = speed
        val player = holder.mediaPlayer ?: return
        // Applied only while playing; otherwise play applies the stored speed when it starts.
        if (state == PlaybackState.Playing) runCatching { player.playbackParams = player.playbackParams.setSpeed(speed) }
    }

    /** Reads the position while playing, and stops reading otherwise. */
    fun updatePolling() {
        // Cancelling first keeps at most one polling loop running.
        polling?.cancel()
        if (state != PlaybackState.Playing) return
        polling = scope.launch {
            while (isActive) {
                holder.mediaPlayer?.let { positionState.longValue = it.currentPosition.toLong() }
                delay(250)
            }
        }
    }

    fun release() {
        polling?.cancel()
        holder.mediaPlayer?.release()
        holder.mediaPlayer = null
        holder.prepared = false
    }
}
