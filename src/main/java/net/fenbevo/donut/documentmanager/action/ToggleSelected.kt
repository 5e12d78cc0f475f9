/*
 * Toggles one document's selection through documentManager without changing selecting mode.
 */
package net.fenbevo.donut.documentmanager.action

import app.archive.Document

class ToggleSelected(private val document: Document) : AbstractAction() {
    override fun exec() {
        documentManager.toggleSelected(document)
    }
}
