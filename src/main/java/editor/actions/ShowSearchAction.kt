/*
 * Moves the editor into a newly created ShowingSearch state on each execution.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingSearch

class ShowSearchAction : EditorAction() {
    override val actionType: String = "SHOW_SEARCH"

    override fun execute() {
        editorState.transitionTo(ShowingSearch())
    }
}
