/*
 * Opens the drawer, enters selection mode, and toggles the given document if one is passed.
 */
package net.fenbevo.doughnut.documentmanager.action

import models.Document

class StartSelecting(private val document: Document?) : AbstractAction() {
    override fun exec() {
        drawerController.open = true
        documentModel.startSelecting()
        document?.let {
            documentModel.toggleSelected(it)
        }
    }
}
