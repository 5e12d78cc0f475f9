/*
 * Posts a text-alignment command built from the chosen alignment's value, for the editor to apply.
 */
package editor.actions

import app.editor.command.ChangeTextAlignCommand
import net.fenbevo.donut.editor.model.enums.TextAlign

class ChangeTextAlignAction(private val align: TextAlign) : EditorAction() {
    override val actionType: String = "CHANGE_TEXT_ALIGNMENT"

    override fun execute() {
        scaleVm.postAction(ChangeTextAlignCommand(align.value))
    }
}
