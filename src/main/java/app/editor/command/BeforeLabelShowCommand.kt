/*
 * Sends the BEFORE_LABEL_SHOW action, which has no payload override.
 */
package app.editor.command

class BeforeLabelShowCommand : BaseJsAction() {
    override fun getName() = "BEFORE_LABEL_SHOW"
}
