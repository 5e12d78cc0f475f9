/*
 * Shows ShowingMore through AnchoredAction's showStateWithAnchor rather than a plain transitTo.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingMore

class ShowMoreAction : AnchoredAction() {
    override val actionType = "SHOW_MORE"
    override fun execute() {
        showStateWithAnchor(ShowingMore())
    }
}
