package app.editor.contract

import net.fenbevo.donut.R

/**
 * Drawables of the keyboard, audio and panel buttons of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object KeyboardWatcher {
    const val actionBackground = R.drawable.action_background
    const val audioPause = R.drawable.audio_pause
    const val audioPlay = R.drawable.audio_play
    const val iconDown = R.drawable.icon_down
    const val iconUp = R.drawable.icon_up
    const val nextArrow = R.drawable.next_arrow
    const val previewPlay = R.drawable.preview_play
    const val previewStop = R.drawable.preview_stop
    const val velveVelBackground = R.drawable.velve_vel_background
}
