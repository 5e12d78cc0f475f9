/*
 * Plays a single audio note file through MediaPlayer and reports its state, duration and position
 * as LiveData. attach pauses playback, releases the player and timer, and sets IDLE. detach builds
 * a fresh player for the current file, starts a position timer and begins playing. togglePlayPause
 * and seek both go through setState, which starts or pauses the player before storing the new
 * state. setFile or setAudioNote should be called before detach, because preparePlayer reads the
 * file at that point.
 */
package app.editor.vm

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.common.Loggable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Timer
import java.util.TimerTask

class AudioNotePlayer : BaseViewModel() {
    enum class PlaybackState {
        IDLE, PLAYING,
    }

    private var file: File? = null
    val playbackState = MutableLiveData(PlaybackState.IDLE)
    val duration = MutableLiveData<Int?>(0)
    val position = MutableLiveData<Int?>(0)
    private var player: MediaPlayer? = null
    private var timer: Timer? = null

    fun togglePlayPause() {
        setState(if (playbackState.value == PlaybackState.PLAYING) PlaybackState.IDLE else PlaybackState.PLAYING)
    }

    fun seek(position: Int) {
        // seek takes steps of STEP milliseconds, so seek(50) moves to 500 ms. With no player the
        // also block never runs and nothing changes; otherwise an idle player resumes playing.
        player?.seekTo(position * STEP)?.also {
            if (playbackState.value == PlaybackState.IDLE) setState(PlaybackState.PLAYING)
        }
    }

    fun setFile(file: File) {
        this.file = file
    }

    private fun preparePlayer() {
        releasePlayer()
        val newPlayer = MediaPlayer().apply {
            try {
                file?.also {
                    setDataSource(it.absolutePath)
                    prepare()
                }
            } catch (e: Exception) {
                Loggable.getLogger("AudioPlayer").error("player prepare() failed", e)
                release()
                // Because apply is inline, this return leaves preparePlayer itself, so a failed
                // prepare sets no player, no timer and no PLAYING state.
                return
            }
            // Only a positive duration replaces the last published value.
            if (0 < duration) {
                this@AudioNotePlayer.duration.value = duration
            }
            player = this
        }
        newPlayer.setOnCompletionListener { onPlaybackCompleted(it) }
        startTimer()
        setState(PlaybackState.PLAYING)
    }

    private fun setState(newState: PlaybackState) {
        when (newState) {
            PlaybackState.IDLE -> player?.also { if (it.isPlaying) it.pause() }
            PlaybackState.PLAYING -> {
                // With no player the state falls back to IDLE, and the early return keeps PLAYING
                // from being stored.
                player?.also { if (!it.isPlaying) it.start() } ?: return setState(PlaybackState.IDLE)
            }
        }
        playbackState.value = newState
    }

    private fun onPlaybackCompleted(player: MediaPlayer) {
        if (playbackState.value == PlaybackState.PLAYING) setState(PlaybackState.IDLE)
    }

    private fun startTimer() {
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the timer's own thread, so every STEP ms of playback
                    // the position is posted to the main dispatcher.
                    if (playbackState.value != PlaybackState.PLAYING) return
                    viewModelScope.launch(Dispatchers.Main) { position.value = player?.currentPosition }
                }
            }, 0L, STEP.toLong())
        }
    }

    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
        timer?.cancel()
        timer = null
    }

    override fun attach() {
        setState(PlaybackState.IDLE)
        releasePlayer()
        super.attach()
    }

    override fun detach() {
        preparePlayer()
        super.detach()
    }

    override fun onCleared() {
        attach()
        super.onCleared()
    }

    init { attach() } // closed until a state opens its panel (a panel shows while detached)

    companion object {
        private const val STEP = 10
    }

    /* The names that the UI states and the bridge commands use (bridgeState, audioNotePlayerVm). */

    /** The selected topic's audio note, or null when it has none. */
    fun setAudioNote(file: File?) {
        this.file = file
    }

    /**
     * stop is the same as attach: pause, release the player and return to IDLE.
     */
    fun stop() = attach()
}
