/*
 * Sends the FOCUS_CENTER action, which has no payload override.
 */
package app.editor.command

class FocusCenterCommand : BaseJsAction(){
    override fun getName() = "FOCUS_CENTER"
}
