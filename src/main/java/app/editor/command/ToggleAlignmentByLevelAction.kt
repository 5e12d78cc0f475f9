/*
 * Sends TOGGLE_ALIGNMENT_BY_LEVEL_MODE with no payload, only the event name.
 */
package app.editor.command

class ToggleAlignmentByLevelAction : BaseJsAction() {
    override fun getName() = "TOGGLE_ALIGNMENT_BY_LEVEL_MODE"
}
