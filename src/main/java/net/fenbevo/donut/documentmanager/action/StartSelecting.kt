/*
 * Turns on selecting mode, then passes the given, possibly null, document to
 * documentManager.select.
 */
package net.fenbevo.donut.documentmanager.action

import app.archive.Document

class StartSelecting(private val document: Document?) : AbstractAction() {
    override fun exec() {
        uiController.setSelecting(true)
        documentManager.select(document)
    }
}
