/*
 * Posts a ChangeBeginShapeCommand with the colour type and colour string fixed at construction;
 * the string goes on as is, with no parsing here.
 */
package editor.actions

import app.editor.command.ChangeBeginShapeCommand
import net.fenbevo.donut.editor.model.enums.ColorType

class ChangeColorAction(type: ColorType, color: String) : EditorAction() {

    private var colorType: ColorType = type
    private var color: String = color
    override val actionType = "CHANGE_COLOR"

    override fun execute() {
        scaleVm().postAction(ChangeBeginShapeCommand(colorType, color))
    }
}
