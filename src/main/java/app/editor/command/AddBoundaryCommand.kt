/*
 * Sends ADD_BOUNDARY with no payload, so the script carries only the name.
 */
package app.editor.command

class AddBoundaryCommand : BaseJsAction() {
    override fun getName() = "ADD_BOUNDARY"
}
