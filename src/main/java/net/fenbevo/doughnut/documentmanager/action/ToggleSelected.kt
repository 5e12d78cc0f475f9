/*
 * Toggles one document's selection state through the document model.
 */
package net.fenbevo.doughnut.documentmanager.action

import models.Document

class ToggleSelected(private val document: Document) : AbstractAction() {
    override fun exec() = documentModel.toggleSelected(document)
}
