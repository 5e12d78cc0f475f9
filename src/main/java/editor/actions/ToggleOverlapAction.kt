/*
 * Posts the overlap toggle command with isEnabledFlag, inherited from ToggleStyleAction, as its
 * enabled value.
 */
package editor.actions

class ToggleOverlapAction : ToggleStyleAction() {
    override val actionType = "TOGGLE_OVERLAP"
    override fun execute() {
        commands.post(app.editor.command.ToggleOverlapAction(enabled = this.isEnabledFlag))
    }
}
