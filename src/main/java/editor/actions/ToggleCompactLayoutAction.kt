/*
 * Passes isEnabledFlag from ToggleStyleAction to the ToggleCompactLayoutModeAction command as the
 * new mode.
 */
package editor.actions

import app.editor.command.ToggleCompactLayoutModeAction

class ToggleCompactLayoutAction : ToggleStyleAction() {
    override val actionType = "TOGGLE_COMPACT_LAYOUT_MODE"

    override fun execute() {
        commands.post(ToggleCompactLayoutModeAction(isEnabledFlag))
    }
}
