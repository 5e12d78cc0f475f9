/*
 * Switches the UI into selecting mode and hands this menu's single document to moveManager. Does
 * nothing if no document was assigned.
 */
package net.fenbevo.donut.documentmanager.action

class ShowMove() : AbstractFileMenuAction() {
    override val name = "move"
    override fun exec() {
        document?.let {
            uiController.setSelecting(true)
            moveManager.moveDocument(it)
        }
    }
}
