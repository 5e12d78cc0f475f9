/*
 * Shows the top of the local document list and connects its events to the
 * LocalRootFolderScreenModel that Koin supplies. Opening a file or a new blank map pushes the
 * editor onto the root navigator, while folders are pushed onto the current navigator. Choosing a
 * folder writes it to the preferences, and the model, which watches that preference, switches the
 * listed folder and reloads. Import requests and markdown-editor requests arrive as event flows,
 * which the handlers collect while the screen is composed.
 */
package net.fenbevo.bagel.ui.list.local

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.core.annotation.ExperimentalVoyagerApi
import cafe.adriel.voyager.core.lifecycle.LifecycleEffectOnce
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import dialog.DialogState
import dialog.NewFolderDialog
import dialog.RenameDialog
import dialog.SelectLocalFolderDialog
import documents.DocumentListContent
import documents.MoveToEvents
import documents.NewDocumentButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.common.Loggable
import navigation.pushScreen
import navigation.rootNavigator
import navigation.screenKey
import net.fenbevo.bagel.ui.editor.EditorScreen
import org.koin.compose.koinInject
import picker.FilePicker
import picker.rememberFilePicker
import picker.rememberFolderPicker
import preference.PreferenceDataSource

/** The top of the local maps folder: its maps and folders, with the choice of the folder itself. */
object LocalRootFolderScreen : Screen, Loggable {
    @OptIn(ExperimentalVoyagerApi::class)
    @Composable
    override fun Content() {
        val scope = rememberCoroutineScope()
        val navigator = LocalNavigator.currentOrThrow
        val filePicker = rememberFilePicker()
        // koinScreenModel binds the model to this screen rather than to the composition, so its
        // dialog states and event flows survive recomposition.
        val screenModel = koinScreenModel<LocalRootFolderScreenModel>()
        DocumentListContent(
            screenModel,
            { document ->
                // Maps open in the editor on the root navigator; folders push a folder screen here.
                if (document.isFile()) {
                    rootNavigator(navigator).pushScreen(EditorScreen(document))
                } else {
                    navigator.push(LocalFolderScreen(document.id))
                }
            },
            { NewDocumentButton(onClick = { onClickNew(scope, screenModel, navigator) }) },
            { onClickNew(scope, screenModel, navigator) },
            screen = this,
        )
        // This runs once for the screen's lifecycle, not on every recomposition, so the first load
        // happens when the screen appears. Later reloads come from the model itself when the root
        // folder changes.
        LifecycleEffectOnce {
            screenModel.refresh()
        }
        NewFolderDialog(screenModel.newFolderDialogState) { name -> screenModel.newFolder(name) }
        RenameDialog(screenModel.renameDialogState) { document, name -> screenModel.rename(document, name) }
        InternalSelectLocalFolderDialog(screenModel)
        MoveToEvents(screenModel.showMoveToEvents)
        ImportHandler(screenModel, filePicker)
        MarkdownImportNavigationHandler(screenModel)
    }

    /** Makes a blank map in the folder and opens it in the editor. */
    fun onClickNew(scope: CoroutineScope, model: LocalRootFolderScreenModel, navigator: Navigator) {
        // createBlankMap suspends, so navigation waits until the document exists. The coroutine
        // runs in the composition's scope and is cancelled if the screen leaves composition first.
        scope.launch {
            val document = model.createBlankMap()
            rootNavigator(navigator).pushScreen(EditorScreen(document))
        }
    }

    /** Lets the user choose the maps folder; the list then shows the folder chosen. */
    @Composable
    private fun InternalSelectLocalFolderDialog(model: LocalRootFolderScreenModel) {
        val scope = rememberCoroutineScope()
        val folderPicker = rememberFolderPicker()
        val preferenceDataSource = koinInject<PreferenceDataSource>()
        SelectLocalFolderDialog(model.selectLocalFolderDialogState) {
            scope.launch {
                // With no folder picked the dialog stays open.
                val folder = folderPicker.pickFolder() ?: return@launch
                // Writing the preference is what changes the list. LocalRootFolderScreenModel
                // collects this value and, when it differs from the current parent, switches to
                // the new folder and refreshes.
                preferenceDataSource.rootDirectory.set(folder)
                model.selectLocalFolderDialogState.value = DialogState.Idle
            }
        }
    }

    /**
     * The root model is passed here through its LocalFolderScreenModel type, so the import flow is
     * the one the base model defines.
     */
    @Composable
    private fun ImportHandler(model: LocalFolderScreenModel, filePicker: FilePicker) {
        // Keyed on the model; each import request lets the user pick the files.
        LaunchedEffect(model) {
            model.importEvents.collect { model.import_(filePicker) }
        }
    }

    @Composable
    private fun MarkdownImportNavigationHandler(model: LocalFolderScreenModel) {
        val navigator = LocalNavigator.currentOrThrow
        // The effect is keyed on both the model and the navigator, so the collector restarts if
        // either changes and editor screens are pushed through the current navigator.
        LaunchedEffect(model, navigator) {
            model.openMarkdownEditorEvents.collect { document -> rootNavigator(navigator).pushScreen(EditorScreen(document)) }
        }
    }

    /**
     * The key comes from screenKey applied to this single object, not from per-instance data.
     */
    override val key: String
        get() = screenKey(this)
}
