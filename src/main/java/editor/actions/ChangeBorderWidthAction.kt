package editor.actions

import app.editor.command.ChangeBorderWidthCommand

/**
 * Sets the border width of the selected topic to value.
 */
class ChangeBorderWidthAction : ValuedAction() {
    override val actionType = "CHANGE_BORDER_WIDTH"

    override fun execute() {
        scaleVm.postAction(ChangeBorderWidthCommand(value))
    }
}
