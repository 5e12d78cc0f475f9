package editor.actions

import net.fenbevo.donut.editor.states.ShowingPreviewForFenbeVo

class OpenFenbeVoAttachmentAction : EditorAction() {
    override val actionType: String = "OPEN_FENBEVO_ATTACHMENT"

    override fun execute() {
        // A fresh FenbeVo preview state instance is created on every execution.
        editorState.transitionTo(ShowingPreviewForFenbeVo())
    }
}
