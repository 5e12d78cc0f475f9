/*
 * Posts BeforeLabelShowCommand; ShowLabelInContextMenuAction dispatches this same action.
 */
package editor.actions

import app.editor.command.BeforeLabelShowCommand

class ShowLabelAction : EditorAction() {
    override val actionType = "SHOW_LABEL"

    override fun execute() {
        scaleVm().postAction(BeforeLabelShowCommand())
    }
}
