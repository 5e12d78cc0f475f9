/*
 * Adapts the general folder model to the user's chosen root directory: it starts from the
 * preference's current value and keeps following it afterwards. Each emitted root is compared with
 * the current parent, so an emission equal to the folder already listed causes no reload. The
 * toolbar list is rebuilt from current state on each call, and every action only sets a dialog
 * state or emits an event that the screen handles.
 */
package net.fenbevo.bagel.ui.list.local

import cafe.adriel.voyager.core.model.screenModelScope
import config.AppConfig
import config.DevicePlatform
import coordinator.Coordinator
import dialog.DialogState
import kotlinx.coroutines.launch
import loading.LoadingManager
import paywall.PaywallNativeManager
import preference.PreferenceDataSource
import repository.DocumentRepository
import repository.DocumentSource
import repository.UserRepository
import resources.Res
import resources.choose_folder
import resources.folder
import resources.import_files
import resources.new_folder
import resources.select
import screen.MenuAction

class LocalRootFolderScreenModel(
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    repo: DocumentRepository,
    userRepo: UserRepository,
    coordinator: Coordinator,
    paywallNativeManager: PaywallNativeManager,
) : LocalFolderScreenModel(
    preferenceDataSource.rootDirectory.state.value,
    documentSource,
    preferenceDataSource,
    loadingManager,
    repo,
    userRepo,
    coordinator,
    paywallNativeManager,
) {
    init {
        // Launched on the model's own scope during construction, so the work starts as soon as the
        // model exists: a newly chosen maps folder becomes the listed one.
        screenModelScope.launch {
            preferenceDataSource.rootDirectory.state.collect { root ->
                if (root != parentId) {
                    // The parent is updated before refresh so that the reload lists the new
                    // folder, not the old one.
                    updateParentId(root)
                    refresh()
                }
            }
        }
    }

    override fun getToolbarActions() = buildList {
        if (supportSelection()) {
            this.add(MenuAction(Res.string.select, Res.drawable.select) { toggleSelectMode() })
        }
        this.add(MenuAction(Res.string.import_files, Res.drawable.import_files) {
            // ImportHandler on the screen collects these events and runs the import with its file
            // picker.
            _importEvents.tryEmit(Unit)
        })
        this.add(MenuAction(Res.string.new_folder, Res.drawable.new_folder) {
            newFolderDialogState.value = DialogState.Open(null)
        })
        // The choose-folder action, and with it the folder selection dialog, is offered in this
        // menu only on Android.
        if (AppConfig.platform == DevicePlatform.Android) {
            this.add(MenuAction(Res.string.choose_folder, Res.drawable.folder) {
                selectLocalFolderDialogState.value = DialogState.Open(null)
            })
        }
    }
}
