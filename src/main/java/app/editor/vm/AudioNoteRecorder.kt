/*
 * Records microphone audio as MP3 into a cache file and can preview the result with MediaPlayer,
 * exposing the state and the elapsed time as LiveData. setState drives the transitions. RECORDING
 * opens an AudioRecord, then starts an IO coroutine that encodes PCM to MP3 and a timer that
 * counts elapsed time. IDLE releases the recorder, the timer and the player. The encoding loop
 * runs only while the recorder is recording, so stopping the recorder in releaseRecorder is what
 * ends the loop and lets the file be finished. filePath holds the last recording, and that is what
 * a preview plays.
 */
package app.editor.vm

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppContext
import app.common.Loggable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.doughnut.mp3lame.LameMp3
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class AudioNoteRecorder : ViewModel() {
    enum class RecordState {
        IDLE, RECORDING, PREVIEWING,
    }

    val active = MutableLiveData(false)
    val state = MutableLiveData(RecordState.IDLE)
    val elapsed = MutableLiveData(0L)
    var filePath: String? = null
        private set
    private var player: MediaPlayer? = null
    private var recorder: AudioRecord? = null
    private val encoder = LameMp3()
    private var timer: Timer? = null
    private var outputJob: Job? = null

    override fun onCleared() {
        releaseRecorder()
        releasePlayer()
        super.onCleared()
    }

    fun reset() {
        releaseRecorder()
        releasePlayer()
        stopOutputJob()
        setState(RecordState.IDLE)
        active.value = false
    }

    fun togglePreview() {
        // In both toggles only IDLE leads to PREVIEWING or RECORDING; from any other state they go
        // back to IDLE, so toggleRecording during a preview ends the preview rather than
        // recording.
        setState(if (state.value == RecordState.IDLE) RecordState.PREVIEWING else RecordState.IDLE)
    }

    fun toggleRecording() {
        setState(if (state.value == RecordState.IDLE) RecordState.RECORDING else RecordState.IDLE)
    }

    fun activate() {
        active.value = true
        elapsed.value = 0
    }

    /**
     * IDLE releases the recorder, its timer and any preview player. RECORDING first drops any preview player.
     * PREVIEWING falls back to IDLE when playback cannot start.
     */
    private fun setState(newState: RecordState) {
        fun onPreviewCompleted(player: MediaPlayer) {
            setState(RecordState.IDLE)
        }

        fun startPreview(): Boolean {
            MediaPlayer().let {
                try {
                    it.setDataSource(filePath)
                    it.prepare()
                    it.start()
                } catch (e: Exception) {
                    Loggable.getLogger("AudioReorder").error("player prepare() failed", e)
                    it.release()
                    return false
                }
                player = it
                it.setOnCompletionListener { onPreviewCompleted(it) }
            }
            return true
        }

        fun startRecording() {
            // Each recording gets a new random name in the cache directory, so earlier files are
            // not overwritten.
            filePath = AppContext.context.cacheDir.absolutePath + "/${UUID.randomUUID()}.mp3"
            val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, AUDIO_FORMAT)
            // The buffer is twice the platform minimum for 44100 Hz mono 16-bit input.
            val bufferSize = 2 * minBuffer
            recorder = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, AUDIO_FORMAT, bufferSize).apply {
                this.startRecording() // the recorder's own, not the local function of the same name
            }
            startOutputJob()
            startTimer()
        }

        when (newState) {
            RecordState.IDLE -> {
                releaseRecorder()
                releasePlayer()
            }
            RecordState.RECORDING -> {
                releasePlayer()
                startRecording()
            }
            RecordState.PREVIEWING -> {
                if (!startPreview()) {
                    state.value = RecordState.IDLE
                    return
                }
            }
        }
        state.value = newState
    }

    private fun startOutputJob() {
        outputJob = viewModelScope.launch(Dispatchers.IO) {
            outputJob?.cancel()
            recorder?.also { record ->
                FileOutputStream(filePath).use { out ->
                    val audioBuffer = ShortArray(record.sampleRate * record.channelCount)
                    /**
                     * audioBuffer holds one second of samples: 44100 per second times one channel
                     * gives 44100 shorts, and the MP3 buffer gets the same number of bytes.
                     */
                    val mp3Buffer = ByteArray(audioBuffer.size)
                    encoder.init(record.sampleRate, record.channelCount)
                    while (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                        // A zero or negative result from read writes nothing to the file.
                        val readSize = record.read(audioBuffer, 0, audioBuffer.size)
                        if (readSize > 0) {
                            val encodedSize = encoder.buffer(audioBuffer, audioBuffer, readSize, mp3Buffer)
                            out.write(mp3Buffer, 0, encodedSize)
                        }
                    }
                    /**
                     * Once the recorder has stopped, the encoder's remaining output is flushed and
                     * written before the stream closes.
                     */
                    val encodedSize = encoder.flush(mp3Buffer)
                    if (encodedSize > 0) {
                        out.write(mp3Buffer, 0, encodedSize)
                    }
                    out.flush()
                    encoder.close()
                }
            }
        }
    }

    private fun startTimer() {
        elapsed.value = 0
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (state.value != RecordState.RECORDING) return
                    // Each tick adds STEP to elapsed on the main thread, so elapsed counts
                    // milliseconds of recording; for example, 100 ticks give 1000.
                    viewModelScope.launch(Dispatchers.Main) { elapsed.value = (elapsed.value ?: 0) + STEP }
                }
            }, 0L, STEP.toLong())
        }
    }

    private fun stopOutputJob() {
        viewModelScope.launch(Dispatchers.IO) {
            // The delay gives the encoding loop time to write its flushed tail before the job is
            // cancelled; that loop ends once the recorder is stopped.
            delay(1000L)
            outputJob?.cancel()
        }
    }

    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
    }

    private fun releaseRecorder() {
        recorder?.also {
            // Stopping the recorder changes its recording state, which ends the loop in
            // startOutputJob.
            it.stop()
            it.release()
        }
        recorder = null
        cancelTimer()
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val STEP = 10
        const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }
}
