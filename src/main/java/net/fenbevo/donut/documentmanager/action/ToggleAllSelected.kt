/*
 * Toggles the selection of every document by delegating to documentManager; it keeps no state.
 */
package net.fenbevo.donut.documentmanager.action

class ToggleAllSelected : AbstractAction() {
    override fun exec() {
        documentManager.toggleAllSelected()
    }
}
