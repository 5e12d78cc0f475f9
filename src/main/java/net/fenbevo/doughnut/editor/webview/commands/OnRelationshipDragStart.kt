/*
 * Starts the relationship tool when a relationship drag begins; the parameter is unused.
 */
package net.fenbevo.doughnut.editor.webview.commands

class OnRelationshipDragStart : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        relationshipTool.start()
    }
}
