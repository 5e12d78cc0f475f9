package net.fenbevo.bagel.ui.list.local

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.core.lifecycle.LifecycleEffectOnce
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import common.SnackBarState
import common.currentSnackBarState
import common.rootNavigator
import dialog.NewFolderDialog
import folder.FolderContent
import kotlinx.coroutines.launch
import logging.Logger
import move.ShowMoveToEvent
import navigation.navigateTo
import net.fenbevo.bagel.ui.editor.EditorScreen
import org.koin.core.parameter.parametersOf
import rename.RenameFileDialog

data class LocalFolderScreen(
    val path: String,
    val highlightDocumentId: String? = null,
) : Screen, Logger {

    /**
     * A unique key per instance keeps two screens for the same path apart on the back stack, each
     * with its own screen model, even though the data class makes them equal.
     */
    override val key: ScreenKey = uniqueScreenKey

    init {
        logi("Construct LocalFolderScreen, path:$path, highlightDocumentId:$highlightDocumentId")
    }

    @Composable
    override fun Content() {

        val coroutineScope = rememberCoroutineScope()
        val navigator = LocalNavigator.currentOrThrow
        val snackBarHostState = currentSnackBarState()
        val screenModel = koinScreenModel<LocalFolderScreenModel> { parametersOf(path) }

        fun onClickNew() {
            coroutineScope.launch {
                screenModel.createDocument(navigator, this@LocalFolderScreen)
            }
        }

        // This runs once per screen instance, so coming back from the back stack keeps the current
        // highlight.
        LifecycleEffectOnce {
            screenModel.setHighlight(highlightDocumentId)
        }

        FolderContent(
            screenModel,
            { document ->
                // Files open in the editor, folders open as a nested folder screen
                if (document.isFile) {
                    // The editor goes on the root navigator so it covers the whole screen rather
                    // than opening inside this folder's navigator.
                    navigator.rootNavigator.navigateTo(EditorScreen(document))
                } else {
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
            screenModel.refresh()
        }

        NewFolderDialog(screenModel.newFolderDialogState) { name ->
            screenModel.newFolder(name)
        }

        RenameFileDialog(screenModel.renameDialogState) { document, name ->
            screenModel.rename(document, name)
        }

        ShowMoveToEvent(screenModel.showMoveToEvents)

        ImportHandler(screenModel, snackBarHostState)
        MarkdownImportNavigationHandler(screenModel)
    }

    @Composable
    private fun ImportHandler(model: LocalFolderScreenModel, snackBarHostState: SnackBarState) {
        // Keyed on the model, so the import starts once per model and is cancelled when this
        // leaves composition.
        LaunchedEffect(model) {
            model.doImport(snackBarHostState)
        }
    }

    @Composable
    private fun MarkdownImportNavigationHandler(model: LocalFolderScreenModel) {
        val navigator = LocalNavigator.currentOrThrow
        LaunchedEffect(model) {
            // This collects for as long as the effect lives, pushing one editor per emitted
            // document.
            model.markdownImportEvents.collect { document ->
                navigator.push(EditorScreen(document))
            }
        }
    }

}
