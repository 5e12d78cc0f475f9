/*
 * Posts a font-size change using the value carried by ValuedAction.
 */
package editor.actions

import app.editor.command.ChangeFontSizeCommand

class ChangeFontSizeAction : ValuedAction() {
    override val actionType = "CHANGE_FONT_SIZE"

    override fun execute() {
        scaleVm().postAction(ChangeFontSizeCommand(value))
    }
}
