/*
 * Posts a font-style command with isEnabledFlag, which applyStyle assigns before executing.
 */
package editor.actions

import app.editor.command.FontStyleCommand

class ToggleTextItalicAction : ToggleStyleAction() {
    override val actionType: String = "TOGGLE_TEXT_ITALIC"

    override fun execute() {
        scaleVm.postAction(FontStyleCommand(isEnabledFlag))
    }
}
