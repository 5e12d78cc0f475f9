package editor.actions

import app.editor.vm.formatModel
import app.editor.vm.textTransformViewModel

/**
 * Opens the text transform list of the format panel, checked on the selected title's transform.
 */
class ShowTextTransformAction : EditorAction() {
    override val actionType = "SHOW_TEXT_TRANSFORM"

    override fun execute() {
        context.textTransformViewModel().apply {
            setTextTransform(context.formatModel().titleFormat.value?.transform)
            detach()
        }
    }
}
