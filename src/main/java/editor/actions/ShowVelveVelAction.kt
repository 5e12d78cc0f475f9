/*
 * Moves the editor into a new ShowingVelveVelPanel state; its action type is SHOW_QUICK_STYLE.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingVelveVelPanel

class ShowVelveVelAction : EditorAction() {
    override val actionType: String = "SHOW_QUICK_STYLE"

    override fun execute() {
        editorState.transitionTo(ShowingVelveVelPanel())
    }
}
