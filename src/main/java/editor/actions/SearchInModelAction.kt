/*
 * Posts a search command that carries the keywords string exactly as the caller passed it.
 */
package editor.actions

import app.editor.command.SearchInModelCommand

class SearchInModelAction(private val keywords: String) : EditorAction() {
    override val actionType: String = "SEARCH_IN_MODEL"

    override fun execute() {
        scaleVm.postAction(SearchInModelCommand(keywords))
    }
}
