/*
 * Enters a new ShowingSheet state through the inherited showStateWithAnchor helper.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingSheet

class ShowSheetAction : AnchoredAction() {
    override val actionType: String
        get() = "SHOW_SHEET"

    override fun execute() {
        showStateWithAnchor(ShowingSheet())
    }
}
