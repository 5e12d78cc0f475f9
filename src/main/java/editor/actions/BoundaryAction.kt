package editor.actions

import app.editor.command.ChangeLineWidthCommand

/**
 * Sets the line width of the selected boundary to value.
 */
class BoundaryAction : ValuedAction() {
    override val actionType = "CHANGE_BOUNDARY_WIDTH"

    override fun execute() {
        scaleVm.postAction(ChangeLineWidthCommand(value))
    }
}
