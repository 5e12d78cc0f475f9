/*
 * Asks for confirmation with the plural text for one item and queues a DELETE job for the menu
 * document only when the user confirms.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation
import res.PluralRes
import app.editor.contract.StringRes
import ui.showConfirmDialog

class DeleteForever : AbstractFileMenuAction() {

    override val name: String = "delete_forever"

    override fun exec() {
        context.showConfirmDialog(
            StringRes.deleteTitle,
            context.resources.getQuantityString(PluralRes.deleteItems, 1, 1),
            {
                start(Operation.DELETE)
            },
            positiveText = StringRes.deleteButton
        )
    }
}
