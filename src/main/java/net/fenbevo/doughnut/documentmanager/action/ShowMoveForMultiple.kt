/*
 * Opens the drawer and passes every selected item to fileSelector.showMoveForMultiple.
 */
package net.fenbevo.doughnut.documentmanager.action

class ShowMoveForMultiple : AbstractMultipleAction() {
    override val name = "move"
    override fun exec() {
        drawerController.open = true
        fileSelector.showMoveForMultiple(selectedItems)
    }
}
