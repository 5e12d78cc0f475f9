/*
 * Posts the alignment-by-level toggle with no argument, unlike ToggleBalanceAction, which passes
 * isEnabledFlag.
 */
package editor.actions

import app.editor.command.ToggleAlignmentByLevelAction

class ToggleAlignmentByLevelModeAction : ToggleStyleAction() {
    override val actionType = "TOGGLE_ALIGNMENT_BY_LEVEL_MODE"

    override fun execute() {
        scaleVm().postAction(ToggleAlignmentByLevelAction())
    }
}
