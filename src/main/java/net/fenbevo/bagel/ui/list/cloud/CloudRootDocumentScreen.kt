/*
 * Shows the root folder of the selected cloud space, with all list state and actions held in a
 * Koin-provided CloudRootDocumentScreenModel. Taps on files open the editor on the root navigator,
 * unless the model blocks the document as quarantined; taps on folders push a CloudDocumentScreen
 * on this screen's own navigator. Dialogs, move events and upload requests all read from the same
 * model. Creating a new map suspends in a coroutine, and the editor opens only if creation returns
 * a document.
 */
package net.fenbevo.bagel.ui.list.cloud

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope

import cafe.adriel.voyager.core.annotation.ExperimentalVoyagerApi
import cafe.adriel.voyager.core.lifecycle.LifecycleEffectOnce
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import documents.DocumentListContent
import documents.NewDocumentButton

import dialog.NewFolderDialog

import picker.FilePicker
import picker.rememberFilePicker
import navigation.rootNavigator

import kotlinx.coroutines.launch

import app.common.Loggable as Logger

import documents.MoveToEvents

import net.fenbevo.bagel.ui.editor.EditorScreen

import dialog.RenameDialog

import navigation.pushScreen

object CloudRootDocumentScreen : Screen, Logger {

    @OptIn(ExperimentalVoyagerApi::class)
    @Composable
    override fun Content() {
        val scope = rememberCoroutineScope()
        val navigator = LocalNavigator.currentOrThrow
        val uploadLauncher = rememberFilePicker()

        val rootDocModel = koinScreenModel<CloudRootDocumentScreenModel>()

        fun onClickNew() {
            scope.launch {
                // A null result ends the coroutine without navigating, so the list stays in place.
                val document = rootDocModel.createBlankMap() ?: return@launch
                navigator.rootNavigator.pushScreen(EditorScreen(document))
            }
        }

        DocumentListContent(
            rootDocModel,
            { document ->
                if (document.isFile()) {
                    // Quarantined documents are not opened in the editor
                    if (!rootDocModel.blockIfQuarantined(document)) {
                        navigator.rootNavigator.pushScreen(EditorScreen(document))
                    }
                } else {
                    navigator.push(CloudDocumentScreen(document.id))
                }
            },
            { NewDocumentButton(onClick = { onClickNew() }) },
            ::onClickNew,
            screen = this,
        )

        NewFolderDialog(
            dialogState = rootDocModel.newFolderDialogState,
            onFolderNameEntered = { name -> rootDocModel.newFolder(name) }
        )

        RenameDialog(
            dialogState = rootDocModel.renameDialogState,
            onRenamed = { document, name -> rootDocModel.rename(document, name) }
        )

        MoveToEvents(
            events = rootDocModel.showMoveToEvents
        )

        // The root model is passed where the base CloudDocumentScreenModel type is expected, since
        // it extends that type.
        UploadHandler(rootDocModel, uploadLauncher)

        // Runs refresh once per screen lifetime rather than on every recomposition.
        LifecycleEffectOnce {
            rootDocModel.refresh()
        }
    }

    @Composable
    private fun UploadHandler(model: CloudDocumentScreenModel, uploadLauncher: FilePicker) {
        // Keyed on the model, so the collection restarts only if the model changes; each upload
        // request opens the picker once.
        LaunchedEffect(model) {
            model.uploadEvents.collect {
                model.upload(uploadLauncher)
            }
        }
    }
}
