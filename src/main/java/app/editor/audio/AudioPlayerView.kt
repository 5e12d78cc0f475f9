/*
 * Shows playback controls for an audio note and keeps them in step with the player view model that
 * playerOf returns. Clicks and seek-bar drags call into the player. The player's opened flag,
 * playback state, position and duration come back through observers set up in init. Those
 * observers are registered after the layout is inflated, because their handlers write to the
 * binding. Times are shown from milliseconds, while the seek bar holds them divided by ten.
 */
package app.editor.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import app.common.exts.dpToPxInt
import app.common.exts.formatDuration
import app.common.getScreenHeight
import app.common.getScreenWidth
import app.common.observe
import app.editor.contract.KeyboardWatcher
import app.ui.binding3.PlayerControlsBinding
import net.fenbevo.donut.common.Orientation
import app.editor.vm.AudioNotePlayer.PlaybackState as PlayerState
import app.editor.vm.editorOf
import app.editor.vm.playerOf
import kotlin.math.min
import app.editor.vm.opened

class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set in initViews, which runs before observeViewModel in init, so observer callbacks can use
     * it.
     */
    private lateinit var binding: PlayerControlsBinding

    init {
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = PlayerControlsBinding.inflate(inflater, this, true)

        binding.playBtn.setOnClickListener {
            // playBtn toggles between play and pause, while playButton below stops playback.
            playerOf(this).togglePlayPause()
        }

        binding.playButton.setOnClickListener {
            playerOf(this).stop()
        }

        binding.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek the player. Progress set by currentPositionChanged also
                // lands here and must not seek back, but it still refreshes the time label.
                if (fromUser) {
                    playerOf(this@AudioPlayerView).seek(progress)
                }
                // The seek bar counts in steps of 10 ms
                binding.durationText.text = (progress * 10).toLong().formatDuration(false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun onIsOpenedChanged(open: Boolean) {
        visibility = if (open) VISIBLE else GONE
    }

    private fun onOrientationChanged(orientation: Orientation) {

        // Width is the smaller screen side less 28 dp, so it is the same in either orientation;
        // e.g. a 1080 x 2340 px screen at density 3 gives 1080 - 84 = 996 px. The orientation
        // value itself is not read.
        val maxSize = min(context.getScreenWidth(), context.getScreenHeight()) - dpToPxInt(28)

        val lp = binding.rootView.layoutParams as LayoutParams
        lp.width = maxSize
    }

    private fun onStateChanged(state: PlayerState) {
        // IDLE shows the play icon; every other state shows pause.
        binding.playBtn.setImageResource(
            if (state == PlayerState.IDLE) KeyboardWatcher.audioPlay else KeyboardWatcher.audioPause,
        )
    }

    private fun currentPositionChanged(progress: Int) {
        binding.progressBar.progress = progress / 10 // 6000 -> 600
    }

    private fun durationInitialized(duration: Int) {
        binding.timeText.text = duration.toLong().formatDuration(false)
        // Integer division drops the last digit, e.g. 65437 ms gives a max of 6543, so the bar can
        // end up to 9 ms short of the label.
        binding.progressBar.max = duration / 10
    }

    private fun observeViewModel() {
        val vm = playerOf(this)
        observe(vm.opened, ::onIsOpenedChanged)
        observe(vm.playbackState, ::onStateChanged)
        // Null position or duration values are skipped, leaving the bar and labels as they were.
        observe(vm.position) { it?.let(::currentPositionChanged) }
        observe(vm.duration) { it?.let(::durationInitialized) }
        observe(editorOf(this).orientation, ::onOrientationChanged)
    }
}
