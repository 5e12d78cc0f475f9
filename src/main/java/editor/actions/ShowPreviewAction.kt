/*
 * Moves the editor into a new ShowingPreview state each time it executes.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingPreview

class ShowPreviewAction : EditorAction() {
    override val actionType: String = "SHOW_PREVIEW"
    override fun execute() {
        editorState.transitionTo(ShowingPreview())
    }
}
