/*
 * If a document is selected, opens the drawer and passes it to fileSelector.showMove.
 */
package net.fenbevo.doughnut.documentmanager.action

class ShowMove : AbstractFileMenuAction() {
    override val name = "move"
    override fun exec() {
        selected?.let {
            drawerController.open = true
            fileSelector.showMove(it)
        }
    }
}
