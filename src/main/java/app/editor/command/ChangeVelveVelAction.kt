/*
 * Sends CHANGE_QUICK_STYLE with the class name inside an object payload.
 */
package app.editor.command

class ChangeVelveVelAction(
    private val className: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_QUICK_STYLE"
    override fun getPayload() = """{className:'$className'}"""
}
