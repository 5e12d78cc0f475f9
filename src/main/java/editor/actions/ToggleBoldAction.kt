package editor.actions

import app.editor.command.ChangeFontWeightAction
import app.editor.vm.formatModel
import net.fenbevo.donut.editor.model.enums.TextWeight

/**
 * The text format panel's bold cell, an action cell rather than a switch (that is
 * ToggleTextBoldAction): each press turns the selected topic's bold over, as its title format has it.
 */
class ToggleBoldAction : EditorAction() {
    override val actionType: String = "TOGGLE_TEXT_BOLD"

    override fun execute() {
        val weight = context.formatModel().titleFormat.value?.weight
        val bold = weight in listOf(TextWeight.SEMI_BOLD, TextWeight.BOLD, TextWeight.EXTRA_BOLD, TextWeight.BLACK)
        scaleVm.postAction(ChangeFontWeightAction(!bold))
    }
}
