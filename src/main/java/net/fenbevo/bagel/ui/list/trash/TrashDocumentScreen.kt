/*
 * Shows the trash list with no-op callbacks, plus a permanent-delete confirmation driven by the
 * model's dialog state. When that state is Open, its data is read as the documents to delete. The
 * message is singular for one document and plural with the count otherwise. Confirming closes the
 * dialog and then deletes that same list.
 */
package net.fenbevo.bagel.ui.list.trash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import dialog.ConfirmDialog
import dialog.DialogState
import documents.DocumentListContent
import model.CloudFile
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.delete_permanently_confirm
import resources.delete_permanently_message
import resources.delete_permanently_message_plural
import resources.delete_permanently_title

data object TrashDocumentScreen : Screen {

    @Composable
    override fun Content() {
        val model = koinScreenModel<TrashDocumentScreenModel>()
        DocumentListContent(model, {}, {})
        DeleteDialog(model)
    }

    @Composable
    private fun DeleteDialog(model: TrashDocumentScreenModel) {
        // Collecting as Compose state makes the dialog appear or vanish whenever the model changes
        // the state.
        val deleteDialogState by model.getDeleteDialogState().collectAsState()
        if (deleteDialogState is DialogState.Open) {
            @Suppress("UNCHECKED_CAST")
            val documents = (deleteDialogState as DialogState.Open).data as List<CloudFile>
            val title = stringResource(Res.string.delete_permanently_title)
            val message = if (documents.size == 1) {
                stringResource(Res.string.delete_permanently_message)
            } else {
                // For example, three documents select the plural text with 3 as its format
                // argument.
                stringResource(Res.string.delete_permanently_message_plural, documents.size)
            }
            val confirmText = stringResource(Res.string.delete_permanently_confirm)
            // Dismissing on confirm clears the Open state first, so the dialog closes before the
            // deletion starts.
            ConfirmDialog(
                title = title,
                onDismissRequest = { model.dismissDeleteDialog() },
                message = message,
                confirmText = confirmText,
                onConfirm = {
                    model.dismissDeleteDialog()
                    model.delete(documents)
                },
            )
        }
    }
}
