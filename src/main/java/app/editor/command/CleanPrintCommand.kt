/*
 * Sends the CLEAN_PRINT action, which has no payload override.
 */
package app.editor.command

class CleanPrintCommand : BaseJsAction() {
    override fun getName() = "CLEAN_PRINT"
}
