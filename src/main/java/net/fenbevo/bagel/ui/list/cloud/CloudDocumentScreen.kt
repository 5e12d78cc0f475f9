/*
 * Shows one folder level of the cloud document list, driven by a CloudDocumentScreenModel that
 * Koin builds for this screen's parentId. Clicking a file opens the editor on the root navigator,
 * while clicking a folder pushes another copy of this screen on the local navigator, so nested
 * folders stack up. The dialogs, move-to events and uploads all read state or event flows held by
 * the model, and the screen only hands user input back to it. The highlight is set and the model
 * refreshed once per screen lifecycle, each through LifecycleEffectOnce.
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
import model.CloudFile
import documents.MoveToEvents
import navigation.screenKey
import dialog.NewFolderDialog
import documents.DocumentListContent
import documents.NewDocumentButton
import kotlinx.coroutines.launch
import app.common.Loggable
import navigation.rootNavigator
import net.fenbevo.bagel.ui.editor.EditorScreen
import org.koin.core.parameter.parametersOf
import dialog.RenameDialog
import picker.FilePicker
import picker.rememberFilePicker
import navigation.pushScreen

/**
 * parentId picks the folder whose contents the model loads, and highlightDocumentId is optional
 * and defaults to null.
 */
data class CloudDocumentScreen(
    val parentId: String,
    val highlightDocumentId: String? = null,
) : Screen, Loggable {

    override val key = screenKey(this)

    @OptIn(ExperimentalVoyagerApi::class)
    @Composable
    override fun Content() {
        val scope = rememberCoroutineScope()
        val navigator = LocalNavigator.currentOrThrow
        val filePicker = rememberFilePicker()
        // Passing parentId as a Koin parameter gives each folder level a model built for its own
        // folder.
        val model = koinScreenModel<CloudDocumentScreenModel> { parametersOf(parentId) }

        fun popBackStack() {
            // Return to the root-level list by dropping the document-level back-stack.
            navigator.popUntil { it !is CloudDocumentScreen }
        }

        fun onDocumentClick(document: CloudFile) {
            // Files open in the editor, folders open as a nested list.
            if (document.isFile()) {
                // A true result from blockIfQuarantined stops the file from being opened.
                if (!model.blockIfQuarantined(document)) {
                    // The editor goes on the root navigator rather than this list's navigator, so
                    // it is not stacked among the folder screens.
                    rootNavigator(navigator).pushScreen(EditorScreen(document))
                }
            } else {
                navigator.push(CloudDocumentScreen(parentId = document.id))
            }
        }

        fun onClickNew() {
            scope.launch {
                // A null result from createBlankMap ends the coroutine without any navigation.
                val document = model.createBlankMap() ?: return@launch
                rootNavigator(navigator).pushScreen(EditorScreen(document))
            }
        }

        // The effect runs once for this screen, so recompositions do not apply highlightDocumentId
        // again.
        LifecycleEffectOnce {
            model.setHighlight(highlightDocumentId)
        }

        // The back action leaves every nested folder level at once rather than only the current
        // one.
        DocumentListContent(
            model,
            { file -> onDocumentClick(file) },
            { NewDocumentButton(::onClickNew) },
            ::onClickNew,
            { popBackStack() },
            this,
        )

        NewFolderDialog(model.newFolderDialogState) { name ->
            model.newFolder(name)
        }

        RenameDialog(model.renameDialogState) { document, name ->
            model.rename(document, name)
        }

        MoveToEvents(model.showMoveToEvents)

        UploadHandler(model, filePicker)

        // This is also a run-once effect, so revisiting the composition does not trigger another
        // refresh.
        LifecycleEffectOnce {
            model.refresh()
        }
    }

    @Composable
    private fun UploadHandler(model: CloudDocumentScreenModel, filePicker: FilePicker) {
        // Keyed on the model only, so upload handling restarts only for a new model; each upload
        // request lets the user pick the files.
        LaunchedEffect(model) {
            model.uploadEvents.collect { model.upload(filePicker) }
        }
    }
}
