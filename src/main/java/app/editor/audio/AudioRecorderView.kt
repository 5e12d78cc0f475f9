/*
 * Drives the audio-note recording panel: its buttons forward to the recorder view model from
 * recorderOf. Observers of that model's active flag, record state and elapsed time slide the panel
 * in or out and set which controls are enabled. Opening the panel resets the controls so that only
 * the record button is usable; later state changes re-enable preview and the commit control.
 * Committing dispatches an AddAudioNoteAction to the editor with the recorded file path and
 * elapsed time, while the title only closes the panel.
 */
package app.editor.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.common.exts.formatDuration
import app.common.exts.setFontFamily
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.common.observe
import app.editor.contract.EditorStrings
import app.editor.contract.KeyboardWatcher
import app.ui.binding3.AudioRecordBinding
import editor.actions.AddAudioNoteAction
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight
import net.fenbevo.donut.editor.model.format.FontEffect
import app.editor.vm.AudioNoteRecorder.RecordState as RecorderState
import app.editor.vm.editorOf
import app.editor.vm.editorPanelOf
import app.editor.vm.recorderOf
import app.editor.vm.close

class AudioRecorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: AudioRecordBinding

    init {
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding = AudioRecordBinding.inflate(inflater, this, true)

        val font = FontEffect(TextWeight.BOLD, TextStyle.NORMAL)
        // The elapsed label uses bold, non-italic Roboto; the !! throws if FontEffect yields no
        // name.
        binding.elapsedLabel.setFontFamily(
            fontFamily = "Roboto",
            effect = font.name!!,
            face = font.typefaceStyle,
        )

        binding.recordButton.setOnClickListener {
            recorderOf(this).toggleRecording()
        }

        binding.previewBtn.setOnClickListener {
            recorderOf(this).togglePreview()
        }


        binding.timerText.setOnClickListener {
            // The recorder is read after close(). Nothing is dispatched when filePath is null, and
            // an unset elapsed value is sent as 0.
            editorPanelOf(this).close()
            // Close the panel and commit the recording, if there is one
            recorderOf(this).filePath?.let {
                editorOf(this).dispatch(
                    AddAudioNoteAction(it, recorderOf(this).elapsed.value ?: 0),
                )
            }
        }

        // Closing through the title never dispatches, so any recording is not added to the editor.
        binding.titleText.setOnClickListener {
            editorPanelOf(this).close()
        }
    }

    private fun onIsOpenedChanged(open: Boolean) {
        if (open) {
            expandPanel()
        } else {
            collapsePanel()
        }
    }

    private fun collapsePanel() {
        slideDown()
    }

    private fun onLastRecordedTimeChanged(elapsed: Long) {
        binding.elapsedLabel.text = elapsed.formatDuration()
    }

    /**
     * Each branch sets only some controls; whatever it leaves out keeps its value from the
     * previous state or from expandPanel, e.g. timerText is untouched in PREVIEWING. Any other
     * state changes nothing.
     */
    private fun onStateChanged(state: RecorderState) {
        when (state) {
            RecorderState.IDLE -> {
                binding.recordButton.isEnabled = true
                binding.recordButton.recording = false
                binding.previewBtn.isEnabled = true
                binding.timerText.isEnabled = true

                binding.previewBtn.setImageResource(KeyboardWatcher.previewPlay)
            }

            // Preview is disabled while recording, and its icon is left as it was.
            RecorderState.RECORDING -> {
                binding.timerText.isEnabled = true
                binding.recordButton.recording = true
                binding.recordButton.isEnabled = true
                binding.previewBtn.isEnabled = false
            }

            // While previewing, recording is blocked and the preview button shows the stop icon so
            // it can end the preview.
            RecorderState.PREVIEWING -> {
                binding.previewBtn.isEnabled = true
                binding.previewBtn.setImageResource(KeyboardWatcher.previewStop)

                binding.recordButton.isEnabled = false
                binding.recordButton.recording = false
            }

            else -> {}
        }
    }

    private fun expandPanel() {
        slideUp()

        binding.recordButton.isEnabled = true
        binding.recordButton.recording = false
        // There is nothing to commit or preview yet, so timerText and previewBtn stay disabled
        // until the state observer enables them, e.g. on a move to IDLE.
        binding.timerText.isEnabled = false
        binding.previewBtn.isEnabled = false

        // Shows a hint instead of a time until the elapsed observer writes a value.
        binding.elapsedLabel.text = context.getString(EditorStrings.recordHint)
        binding.previewBtn.setImageResource(KeyboardWatcher.previewPlay)
    }

    private fun observeViewModel() {
        val vm = recorderOf(this)
        observe(vm.active, ::onIsOpenedChanged)
        observe(vm.state, ::onStateChanged)
        observe(vm.elapsed, ::onLastRecordedTimeChanged)
    }
}
