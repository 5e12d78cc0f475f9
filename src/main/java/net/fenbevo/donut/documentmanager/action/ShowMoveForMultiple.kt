/*
 * Runs the base exec first, then enters selecting mode and passes the whole documents batch to
 * moveManager.
 */
package net.fenbevo.donut.documentmanager.action

class ShowMoveForMultiple() : AbstractMultipleAction() {
    override val name = "move"
    override fun exec() {
        super.exec()
        uiController.setSelecting(true)
        moveManager.moveDocuments(documents)
    }
}
