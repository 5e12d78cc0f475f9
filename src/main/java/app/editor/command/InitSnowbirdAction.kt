/*
 * Sends INIT_SNOWBIRD with the types string, quoted unless it starts with a brace.
 */
package app.editor.command

class InitSnowbirdAction(
    private val types: String
) : BaseJsAction() {
    override fun getName() = "INIT_SNOWBIRD"
    override fun getPayload() = types
}
