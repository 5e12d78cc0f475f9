/*
 * Opens the trash view, unless it is already showing; while the document tree is not ready it
 * shows the folder guide with its default wording instead.
 */
package net.fenbevo.donut.documentmanager.action

import app.archive.DocumentTreeFile
import net.fenbevo.donut.documentmanager.DocumentManagerActivity

class GotoTrash : AbstractDrawerAction() {
    override fun exec() {
        if (!DocumentTreeFile.isReady()) {
            eventBus.post(ShowDirectoryGuide(firstTime = false))
        } else if (!documentManager.isInTrash()) {
            DocumentManagerActivity.start(context, true)
        }
    }
}
