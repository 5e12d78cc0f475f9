/*
 * Sends a shape change whose event name is picked from the ShapeType at dispatch time, with the
 * shape string as payload.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.ShapeType

class ChangeShapeAction(
    private val type: ShapeType,
    private val shape: String
) : BaseJsAction() {
    override fun getPayload() = shape
    /**
     * Until dispatch overwrites it, getName returns CHANGE_BEGIN_SHAPE whatever the type.
     */
    private var currentName = "CHANGE_BEGIN_SHAPE"
    override fun getName() = currentName

    fun setCurrentName(name: String) {
        currentName = name
    }

    override fun dispatch() {
        // This when has no else, so every ShapeType must map to a name; both line types share
        // CHANGE_LINE_SHAPE.
        val name = when (type) {
            ShapeType.TOPIC -> "CHANGE_TOPIC_SHAPE"
            ShapeType.STRUCTURE -> "CHANGE_STRUCTURE_SHAPE"
            ShapeType.BRANCH -> "CHANGE_BRANCH_SHAPE"
            ShapeType.SUMMARY -> "CHANGE_SUMMARY_SHAPE"
            ShapeType.BOUNDARY -> "CHANGE_BOUNDARY_SHAPE"
            ShapeType.BOUNDARY_LINE, ShapeType.RELATIONSHIP_LINE -> "CHANGE_LINE_SHAPE"
            ShapeType.RELATIONSHIP -> "CHANGE_RELATIONSHIP_SHAPE"
            ShapeType.BEGIN -> "CHANGE_BEGIN_SHAPE"
            ShapeType.END -> "CHANGE_END_SHAPE"
            ShapeType.CALLOUT -> "CHANGE_CALLOUT_SHAPE"
            ShapeType.LINE_PATTERN -> "CHANGE_LINE_PATTERN"
        }
        // Set before super.dispatch, which reads getName to build and log the script.
        setCurrentName(name)
        super.dispatch()
    }
}
