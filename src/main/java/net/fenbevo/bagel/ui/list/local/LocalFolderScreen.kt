/*
 * Shows one local folder as a document list, tying a screen model built for the folder path to
 * navigation and dialogs. Files open an editor on the root navigator, folders push another folder
 * screen on the current navigator, and the new-document actions create a blank map before opening
 * it. Highlighting and refreshing run once per screen lifecycle. Two effects keyed on the model
 * turn its import and markdown-open events into a file pick and an editor push.
 */
package net.fenbevo.bagel.ui.list.local

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.core.annotation.ExperimentalVoyagerApi
import cafe.adriel.voyager.core.lifecycle.LifecycleEffectOnce
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import navigation.rootNavigator
import dialog.NewFolderDialog
import documents.DocumentListContent
import kotlinx.coroutines.launch
import app.common.Loggable as Logger
import documents.MoveToEvents
import navigation.pushScreen
import net.fenbevo.bagel.ui.editor.EditorScreen
import org.koin.core.parameter.parametersOf
import dialog.RenameDialog
import documents.NewDocumentButton
import picker.FilePicker
import picker.rememberFilePicker

data class LocalFolderScreen(
    val path: String,
    val highlightDocumentId: String? = null,
) : Screen, Logger {

    /**
     * uniqueScreenKey gives each instance its own key, so two screens with the same path and
     * highlight, though equal as data classes, stay distinct in the navigator stack.
     */
    override val key: ScreenKey = uniqueScreenKey

    init {
        logi("Construct LocalFolderScreen, path:$path, highlightDocumentId:$highlightDocumentId")
    }

    @OptIn(ExperimentalVoyagerApi::class)
    @Composable
    override fun Content() {

        val coroutineScope = rememberCoroutineScope()
        val navigator = LocalNavigator.currentOrThrow
        val filePicker = rememberFilePicker()
        // The folder path is passed as a Koin parameter, so the model is created for this folder.
        val screenModel = koinScreenModel<LocalFolderScreenModel> { parametersOf(path) }

        fun onClickNew() {
            // Creating the map and pushing the editor run in order in one coroutine, so the editor
            // opens only once the new document exists.
            coroutineScope.launch {
                navigator.rootNavigator.pushScreen(EditorScreen(screenModel.createBlankMap()))
            }
        }

        // Runs once for this screen rather than on every recomposition, so the highlight is
        // applied a single time.
        LifecycleEffectOnce {
            screenModel.setHighlight(highlightDocumentId)
        }

        DocumentListContent(
            screenModel,
            { document ->
                // Files open in the editor, folders open as a nested folder screen
                if (document.isFile()) {
                    navigator.rootNavigator.pushScreen(EditorScreen(document))
                } else {
                    // The nested folder uses the document id as its path and gets no highlight.
                    navigator.push(LocalFolderScreen(document.id))
                }
            },
            {
                NewDocumentButton(onClick = ::onClickNew)
            },
            ::onClickNew,
            screen = this,
        )

        LifecycleEffectOnce {
            // Also runs once per screen lifecycle, loading the list when the screen first appears.
            screenModel.refresh()
        }

        NewFolderDialog(screenModel.newFolderDialogState) { name ->
            screenModel.newFolder(name)
        }

        RenameDialog(screenModel.renameDialogState) { document, name ->
            screenModel.rename(document, name)
        }

        MoveToEvents(screenModel.showMoveToEvents)

        ImportHandler(screenModel, filePicker)
        MarkdownImportNavigationHandler(screenModel)
    }

    @Composable
    private fun ImportHandler(model: LocalFolderScreenModel, filePicker: FilePicker) {
        // Keyed on the model, so the import handling starts once per model and is cancelled when
        // this leaves composition; each import request lets the user pick the files.
        LaunchedEffect(model) {
            model.importEvents.collect { model.import_(filePicker) }
        }
    }

    @Composable
    private fun MarkdownImportNavigationHandler(model: LocalFolderScreenModel) {
        val navigator = LocalNavigator.currentOrThrow
        LaunchedEffect(model) {
            // Each event opens the editor on the root navigator, above the folder navigation
            // rather than inside it.
            model.openMarkdownEditorEvents.collect { document ->
                navigator.rootNavigator.pushScreen(EditorScreen(document))
            }
        }
    }

}
