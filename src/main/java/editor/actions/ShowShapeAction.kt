/*
 * Hands the chosen shape type to shapeVm; no command is posted.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.ShapeType

class ShowShapeAction(private val type: ShapeType) : EditorAction() {
    override val actionType: String = "SHOW_SHAPE"

    override fun execute() {
        shapeVm.setShapeType(type)
    }
}
