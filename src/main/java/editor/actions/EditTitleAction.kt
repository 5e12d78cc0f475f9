/*
 * Starts title editing with EditTitleCommand unless outliner deltas are set; in that case it only
 * calls selectTopic on the current selectedIndex while dragging.
 */
package editor.actions

import app.common.exts.isTrue
import app.editor.command.EditTitleCommand

class EditTitleAction : EditorAction() {
    override val actionType: String
        get() = "EDIT_TITLE"

    override fun execute() {
        // When deltas are set and no drag is in progress, this action does nothing.
        if ((outlinerViewModel.deltas.value != null)) {
            if (outlinerViewModel.isDragging()) {
                outlinerViewModel.selectTopic(outlinerViewModel.selectedIndex)
            }
        } else {
            commandModel.dispatch(EditTitleCommand())
        }
    }
}
