/*
 * Posts a positioning command whose free flag is isEnabledFlag, so an enabled toggle requests free
 * topic positioning.
 */
package editor.actions

import app.editor.command.ChangeTopicPositioningCommand

class ToggleFreePositionAction : ToggleStyleAction() {
    override val actionType = "TOGGLE_FREE_POSITION"
    override fun execute() {
        commands.post(ChangeTopicPositioningCommand(free = this.isEnabledFlag))
    }
}
