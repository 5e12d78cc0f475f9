/*
 * Sends SET_CANVAS_MARGIN with the three bar sizes as an object literal.
 */
package app.editor.command

class SetCanvasMarginCommand(
    private val navbar: Int,
    private val toolbar: Int,
    private val actionsBar: Int
) : BaseJsAction() {
    override fun getName() = "SET_CANVAS_MARGIN"
    /**
     * The values are embedded as plain integers, for example {navbar:48,toolbar:56,actionsBar:0}.
     */
    override fun getPayload(): String =
        "{navbar:$navbar,toolbar:$toolbar,actionsBar:$actionsBar}"
}
