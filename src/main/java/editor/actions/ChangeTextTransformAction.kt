/*
 * Posts a text-transform command that carries the selected transform's value, turning the enum
 * choice into the command's payload.
 */
package editor.actions

import app.editor.command.ChangeTextTransformCommand
import net.fenbevo.donut.editor.model.enums.TextTransform

class ChangeTextTransformAction(
    private val transform: TextTransform
) : EditorAction() {

    override val actionType: String = "CHANGE_TEXT_TRANSFORM"

    override fun execute() {
        scaleVm.postAction(ChangeTextTransformCommand(transform.value))
    }
}
