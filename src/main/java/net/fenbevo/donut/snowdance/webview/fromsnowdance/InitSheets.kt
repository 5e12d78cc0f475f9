/*
 * Applies the initial sheet list sent as a JSON array: the sheets go to the sheet view model, the
 * clipboard is synced from the system, and then either a document save starts or the editor
 * returns to normal mode.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonProvider

import net.fenbevo.bagel.ui.editor.model.Sheet
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.SheetViewModel

class InitSheets(
    private val sheet: SheetViewModel,
    private val editor: EditorViewModel,
    private val document: DocumentViewModel,
    private val param: String,
) : FromSnowdance {
    override operator fun invoke() {
        val payload = GsonProvider.get().fromJson(param, Array<Sheet>::class.java)
        sheet.updateSheets(payload.toList())
        editor.exec(NoResAction.SyncClipboardFromSystem)
        // Exactly one branch runs, so a pending collaboration create leads to saving instead of
        // switching to normal mode.
        if (editor.isPendingCollaborationCreate) {
            document.startSaving(false)
        } else {
            editor.switchToNormal()
        }
    }
}
