/*
 * Shows the recorder panel, stopping any audio note playback first; leaving hides only the
 * recorder.
 */
package net.fenbevo.doughnut.editor.states

import yd.AudioRecorderPanel

class ShowingAudioRecorderPanel : AbstractUIState() {
    override fun switchIn() {
        editorVm.showPanel(AudioRecorderPanel::class.java.name)
        audioNotePlayerVm.stop()
        audioNoteRecorderVm.show()
    }

    override fun switchOut() {
        audioNoteRecorderVm.hide()
    }
}
