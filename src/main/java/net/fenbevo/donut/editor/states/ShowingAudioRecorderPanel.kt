/*
 * On entry, registers the recorder panel class, stops audio playback and activates recording. On
 * exit, resets the recorder.
 */
package net.fenbevo.donut.editor.states

import audio.AudioRecorderPanel

class ShowingAudioRecorderPanel() : AbstractUIState() {

    override fun switchIn() {
        editorVm.addClz(AudioRecorderPanel::class.java.name)
        audioNotePlayerVm.stop()
        audioNoteRecorderVm.activate()
    }

    override fun switchOut() {
        audioNoteRecorderVm.reset()
    }
}
