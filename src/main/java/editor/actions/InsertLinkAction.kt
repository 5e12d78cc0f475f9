package editor.actions

import app.editor.command.BeforeLinkShowCommand
import app.editor.vm.webVm

/**
 * Starts editing the selected topic's link (Ctrl+L).
 */
class InsertLinkAction : EditorAction() {
    override val actionType: String
        get() = "INSERT_LINK"

    override fun execute() {
        context.webVm.execute(BeforeLinkShowCommand())
    }
}
