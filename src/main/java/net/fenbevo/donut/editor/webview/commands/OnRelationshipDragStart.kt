/*
 * Hides the document menu when a relationship drag starts.
 */
package net.fenbevo.donut.editor.webview.commands

class OnRelationshipDragStart : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        documentState.hideMenu()
    }
}
