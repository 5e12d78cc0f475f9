/*
 * Registers AudioPlayerView's class name with the editor status model, then calls detach on the
 * audio model.
 */
package editor.actions

import app.editor.audio.AudioPlayerView

class PlayAudioAction : EditorAction() {
    override val actionType: String
        get() = "PLAY_AUDIO"

    override fun execute() {
        editorStatusViewModel.addClz(AudioPlayerView::class.java.name)
        audioModel.detach()
    }
}
