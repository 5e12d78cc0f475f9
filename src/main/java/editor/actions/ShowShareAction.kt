/*
 * Moves the editor into a newly created ShowingSharePanel state when executed.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingSharePanel

class ShowShareAction : EditorAction() {
    override val actionType: String = "SHOW_SHARE"

    override fun execute() {
        editorState.transitionTo(ShowingSharePanel())
    }
}
