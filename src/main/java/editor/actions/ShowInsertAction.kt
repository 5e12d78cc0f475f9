/*
 * Enters ShowingInsert through AnchoredAction's anchored state display.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingInsert

class ShowInsertAction : AnchoredAction() {
    override val actionType = "SHOW_INSERT"

    override fun execute() {
        showStateWithAnchor(ShowingInsert())
    }
}
