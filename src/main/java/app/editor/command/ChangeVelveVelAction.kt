package app.editor.command

class ChangeVelveVelAction(
    private val className: String
) : BaseJsAction() {
    override val name = "CHANGE_QUICK_STYLE"
    /**
     * Object literal, so buildScript passes it unquoted.
     */
    override val payload get() = """{className:'$className'}"""
}
