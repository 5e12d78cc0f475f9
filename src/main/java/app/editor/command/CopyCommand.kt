/*
 * Sends the COPY action, which has no payload override.
 */
package app.editor.command

class CopyCommand : BaseJsAction() {
    override fun getName() = "COPY"
}
