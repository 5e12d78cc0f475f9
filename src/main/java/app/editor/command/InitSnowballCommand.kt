/*
 * Sends the INIT_SNOWBALL action, which has no payload override.
 */
package app.editor.command

class InitSnowballCommand : BaseJsAction() {
    override fun getName() = "INIT_SNOWBALL"
}
