/*
 * Sends the ON_SCROLL_END action, which has no payload override.
 */
package app.editor.command

class OnScrollEndCommand : BaseJsAction() {
    override fun getName() = "ON_SCROLL_END"
}
