/*
 * Posts the editor's shape change command for the given shape type, so the command receives a
 * shape value instead of a ShapeEnum.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.ShapeEnum
import net.fenbevo.donut.editor.model.enums.ShapeType

class ChangeShapeAction(
    private var shapeType: ShapeType,
    private var shape: ShapeEnum,
) : EditorAction() {
    override val actionType = "CHANGE_SHAPE"
    override fun execute() {
        // The command takes the enum's value field, so ShapeEnum is unwrapped here.
        commands.post(
            app.editor.command.ChangeShapeAction(shapeType, shape.value)
        )
    }
}
