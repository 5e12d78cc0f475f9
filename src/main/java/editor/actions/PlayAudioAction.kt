package editor.actions

import audio.AudioPlayerPanel

class PlayAudioAction : EditorAction() {
    override val actionType: String
        get() = "PLAY_AUDIO"

    /**
     * The panel class name is registered before the audio controller is shown.
     */
    override fun execute() {
        editorStatusViewModel.addClz(AudioPlayerPanel::class.java.name)
        audioController.show()
    }
}
