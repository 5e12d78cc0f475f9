/*
 * Drives a voice-note recorder through INIT, IDLE, RECORDING and PREVIEWING: doRecord and
 * doPreview map the current state to a target, ignoring moves that don't apply, and moveToState
 * runs the side effects before storing the new state. Recording opens a 44.1 kHz mono 16-bit
 * AudioRecord, gives it to the shared AudioRecorder whose IO job writes a timestamped .mp3 file,
 * and starts a Main timer. Preview plays that file with a MediaPlayer, so it needs a prior
 * recording. close tears everything down and returns to INIT.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import hp.RecordState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.fenbevo.bagel.common.OpenableVm
import net.fenbevo.bagel.ui.editor.writeAudio
import tn.AudioPlayer
import tn.AudioRecorder
import yl.AppConfig
import yl.Loggable

internal class AudioNoteRecorderViewModel : OpenableVm(), Loggable {

    private val recorder = AudioRecorder()
    var outputMp3FilePath: String? = null
        private set
    private var player: AudioPlayer? = null
    private var timerJob: Job? = null

    var state by mutableStateOf(RecordState.INIT)
        private set

    var lastRecordedTime by mutableStateOf(0L)

    /**
     * Side effects come first and the state is written last; if playback cannot start, the state
     * drops to IDLE instead of PREVIEWING.
     */
    private fun moveToState(newState: RecordState) {
        when (newState) {
            RecordState.INIT -> {}
            RecordState.IDLE -> stopRecording()
            RecordState.RECORDING -> {
                stopPlaying()
                startRecording()
            }

            RecordState.PREVIEWING -> if (!startPlaying()) {
                state = RecordState.IDLE
                return
            }
        }
        state = newState
    }

    /**
     * Returns false when nothing has been recorded yet or when the data source fails to prepare;
     * in that case the player is released and cleared. On normal completion the listener moves the
     * state to IDLE.
     */
    private fun startPlaying(): Boolean {
        stopPlaying()
        val outputMp3FilePath = outputMp3FilePath ?: return false
        return try {
            player = AudioPlayer()
            player?.apply {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(outputMp3FilePath)
                mediaPlayer?.prepare()
                mediaPlayer?.start()
                mediaPlayer?.setOnCompletionListener {
                    moveToState(RecordState.IDLE)
                }
            }
            true
        } catch (e: Exception) {
            player?.mediaPlayer?.release()
            player?.mediaPlayer = null
            player = null
            loge("player prepare() failed: ${e.message}")
            false
        }
    }

    /**
     * The path is stored before the AudioRecord is checked, so a later preview targets this file
     * name. The buffer is twice the platform minimum for the chosen rate and format.
     */
    private fun startRecording() {
        val filepath = System.currentTimeMillis().toString()
        val outputPath = "${AppConfig.audioDir()}/$filepath.mp3"
        outputMp3FilePath = outputPath
        AudioRecord(
            MediaRecorder.AudioSource.MIC,
            44_100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            AudioRecord.getMinBufferSize(
                44_100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            ) * 2
        ).run {
            if (this.state != AudioRecord.STATE_INITIALIZED) {
                this.release()
                return@run
            }
            this.startRecording()
            recorder.audioRecord = this
            // Writing runs off the main thread; the job is kept on recorder so close can cancel
            // it.
            recorder.job = viewModelScope.launch(Dispatchers.IO) {
                writeAudio(recorder, outputPath)
            }
        }
        startTimer()
    }

    /**
     * Resets the shown duration to zero before runTimer is given this view model.
     */
    private fun startTimer() {
        lastRecordedTime = 0L
        timerJob = viewModelScope.launch(Dispatchers.Main) {
            runTimer(this@AudioNoteRecorderViewModel)
        }
    }

    private fun stopPlaying() {
        player?.mediaPlayer?.stop()
        player?.mediaPlayer?.release()
        player?.mediaPlayer = null
        player = null
    }

    /**
     * Stops and frees the AudioRecord and the timer; the writer job is left for close to cancel.
     */
    private fun stopRecording() {
        recorder.audioRecord?.stop()
        recorder.audioRecord?.release()
        recorder.audioRecord = null
        stopTimer()
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    override fun open() {
        lastRecordedTime = 0L
        super.open()
    }

    /**
     * Moving to IDLE stops the recording and the timer, stopPlaying covers a running preview, and
     * the writer job is cancelled. The final move to INIT only sets the state, because INIT has no
     * side effect.
     */
    override fun close() {
        moveToState(RecordState.IDLE)
        stopPlaying()
        recorder.job?.cancel()
        recorder.job = null
        moveToState(RecordState.INIT)
        super.close()
    }

    fun doPreview() {
        when (state) {
            RecordState.INIT -> null
            RecordState.IDLE -> RecordState.PREVIEWING
            RecordState.RECORDING -> null
            RecordState.PREVIEWING -> RecordState.IDLE
        }?.also {
            moveToState(it)
        }
    }

    /**
     * A press in PREVIEWING is ignored; in INIT or IDLE it starts a new file, and in RECORDING it
     * stops.
     */
    fun doRecord() {
        when (state) {
            RecordState.INIT -> RecordState.RECORDING
            RecordState.IDLE -> RecordState.RECORDING
            RecordState.RECORDING -> RecordState.IDLE
            RecordState.PREVIEWING -> null
        }?.also {
            moveToState(it)
        }
    }
}
