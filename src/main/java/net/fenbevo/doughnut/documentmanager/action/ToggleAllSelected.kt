/*
 * Delegates to the document model's toggleAllSelected and does nothing else.
 */
package net.fenbevo.doughnut.documentmanager.action

class ToggleAllSelected : AbstractAction() {
    override fun exec() = documentModel.toggleAllSelected()
}
