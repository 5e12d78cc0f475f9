package app.editor.command

class InitSnowbirdAction(
    types: String
) : BaseJsAction() {
    override val name = "INIT_SNOWBIRD"
    /**
     * Types starting with '{' are sent unquoted as an object literal.
     */
    override val payload = types
}
