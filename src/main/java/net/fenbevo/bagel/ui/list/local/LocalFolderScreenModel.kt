/*
 * Backs the local-files folder list by extending the shared document screen model with actions for
 * local documents. Each action either runs a repository call through runWithLoading, sets a dialog
 * state to Open, or emits a one-shot event for the UI to handle. The dialog StateFlows and event
 * flows are what the screen observes, while newFolder, rename, createBlankMap and import_ take the
 * user's input and act on the folder given by parentId.
 */
package net.fenbevo.bagel.ui.list.local

import screen.MenuAction
import screen.DropdownAction
import screen.SelectionAction
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.screenModelScope
import coordinator.Coordinator
import dialog.DialogState
import repository.DocumentRepository
import repository.DocumentSource
import repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import common.isExpandedLayout
import loading.LoadingManager
import model.CloudFile
import net.fenbevo.bagel.ui.list.AbstractDocumentScreenModel
import paywall.PaywallNativeManager
import picker.FilePicker
import preference.PreferenceDataSource
import resources.Res
import resources.convert
import resources.delete
import resources.delete_selected
import resources.duplicate
import resources.folder
import resources.import_files
import resources.move_to
import resources.new_folder
import resources.open_with
import resources.rename
import util.FileOpener

open class LocalFolderScreenModel(
    parentId: String,
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    val repo: DocumentRepository,
    private val userRepo: UserRepository,
    private val coordinator: Coordinator,
    private val paywallNativeManager: PaywallNativeManager,
) : AbstractDocumentScreenModel(
    parentId,
    documentSource,
    preferenceDataSource,
    loadingManager
) {

    /**
     * Dialog visibility states that the actions below switch from Idle to Open; an Open value
     * carries the document the dialog acts on, or null when creating a new folder.
     */
    val newFolderDialogState = MutableStateFlow<DialogState>(DialogState.Idle)
    val renameDialogState = MutableStateFlow<DialogState>(DialogState.Idle)
    val selectLocalFolderDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

    /**
     * Each call builds a new StateFlow over the parent document's name, starting at "" and falling
     * back to "" while the parent is null; distinctUntilChanged keeps repeated names from
     * re-emitting.
     */
    override fun getParentName(): StateFlow<String> = parentDocument
        .map { it?.name ?: "" }
        .distinctUntilChanged()
        .stateIn(screenModelScope, SharingStarted.WhileSubscribed(), "")

    /**
     * With no replay and one extra buffer slot dropping the oldest, tryEmit never fails: a slow
     * collector only sees the latest pending value, and an emission with no collector is lost
     * rather than replayed later.
     */
    private val _showMoveToEvents = MutableSharedFlow<List<CloudFile>>(0, 1, BufferOverflow.DROP_OLDEST)
    val showMoveToEvents = _showMoveToEvents.asSharedFlow()

    val _importEvents = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    val importEvents = _importEvents.asSharedFlow()

    val _openMarkdownEditorEvents = MutableSharedFlow<CloudFile>(0, 1, BufferOverflow.DROP_OLDEST)
    val openMarkdownEditorEvents = _openMarkdownEditorEvents.asSharedFlow()

    // In the expanded layout the root folder offers no back navigation.
    @Composable
    override fun supportNavigateBack(): Boolean =
        !isExpandedLayout() || parentId != preferenceDataSource.rootDirectory.state.value

    /**
     * Appends to the inherited actions in a fixed order: open with (files only), rename,
     * duplicate, move to, convert (files only), delete.
     */
    override fun getDropdownActions(document: CloudFile): List<DropdownAction> = buildList {
        addAll(super.getDropdownActions(document))
        if (document.isFile()) {
            add(
                DropdownAction(
                    label = Res.string.open_with,
                    icon = Res.drawable.open_with,
                    locked = false,
                    onClick = {
                        FileOpener.open(it.id)
                    }
                )
            )
        }

        add(
            DropdownAction(
                label = Res.string.rename,
                icon = Res.drawable.rename,
                locked = false,
                onClick = { renameDialogState.value = DialogState.Open(it) }
            )
        )

        add(
            DropdownAction(
                label = Res.string.duplicate,
                icon = Res.drawable.duplicate,
                locked = false,
                onClick = { doc ->
                    runWithLoading { repo.duplicate(doc) }
                }
            )
        )

        add(
            DropdownAction(
                label = Res.string.move_to,
                icon = Res.drawable.move_to,
                locked = false,
                onClick = {
                    _showMoveToEvents.tryEmit(listOf(it))
                }
            )
        )

        // The locked flag is fixed from the premium status at the moment the list is built, so the
        // click handler checks isPremium again and shows the paywall instead when it is false.
        if (document.isFile()) {
            add(
                DropdownAction(
                    label = Res.string.convert,
                    icon = Res.drawable.convert,
                    locked = !userRepo.isPremium(),
                    onClick = { doc ->
                        if (userRepo.isPremium()) {
                            // Runs in the coordinator's scope rather than screenModelScope, and
                            // passes refresh so the list is reloaded once coordinator.convert
                            // invokes the callback.
                            coordinator.scope.launch {
                                coordinator.convert(doc) { refresh() }
                            }
                        } else {
                            paywallNativeManager.showPaywall()
                        }
                    }
                )
            )
        }

        add(
            DropdownAction(
                label = Res.string.delete,
                icon = Res.drawable.delete,
                locked = false,
                onClick = { doc ->
                    runWithLoading { repo.delete(listOf(doc)) }
                }
            )
        )
    }

    override fun getSelectionActions(): List<SelectionAction> = buildList {
        add(
            SelectionAction(
                icon = Res.drawable.folder,
                onClick = {
                    if (selected.value.isNotEmpty()) {
                        // Move is only offered to the UI when at least one document is selected;
                        // the whole selected list goes out as a single event.
                        _showMoveToEvents.tryEmit(selected.value)
                    }
                }
            )
        )

        add(
            SelectionAction(
                icon = Res.drawable.delete_selected,
                onClick = {
                    runWithLoading { repo.delete(selected.value) }
                }
            )
        )
    }

    /**
     * Inherited toolbar items come first, followed by import, which only emits an event so the UI
     * can supply a FilePicker, and new folder, which opens the dialog with no document.
     */
    override fun getToolbarActions(): List<MenuAction> = buildList {
        addAll(super.getToolbarActions())
        add(
            MenuAction(
                title = Res.string.import_files,
                icon = Res.drawable.import_files,
                onClick = {
                    _importEvents.tryEmit(Unit)
                }
            )
        )
        add(
            MenuAction(
                title = Res.string.new_folder,
                icon = Res.drawable.new_folder,
                onClick = { newFolderDialogState.value = DialogState.Open(null) }
            )
        )
    }

    override fun getSelectionDropdownActions(): List<MenuAction> = buildList {
        // Adds a bulk duplicate that passes the whole current selection to the repository in one
        // call.
        addAll(super.getSelectionDropdownActions())

        add(
            MenuAction(
                title = Res.string.duplicate,
                onClick = {
                    runWithLoading { repo.duplicate(selected.value) }
                }
            )
        )
    }

    fun newFolder(name: String) {
        runWithLoading {
            repo.newFolder(parentId, name)
        }
    }

    /**
     * Leading and trailing whitespace is trimmed from the new name before it reaches the
     * repository; for example, " Notes " becomes "Notes".
     */
    fun rename(document: CloudFile, name: String) {
        runWithLoading {
            repo.rename(document, name.trim())
        }
    }

    /**
     * Moves the repository's blank-map creation onto Dispatchers.IO, so callers may invoke it from
     * the main thread; it uses whatever name it is given.
     */
    suspend fun createBlankMapInternal(name: String) = withContext(Dispatchers.IO) {
        repo.createBlankMap(parentId, name)
    }

    /**
     * Asks the repository for a fresh blank-map name in this folder, then creates the map under
     * that name, with the whole sequence wrapped in loadingManager.withLoading; being suspend, it
     * must be called from a coroutine.
     */
    suspend fun createBlankMap() = loadingManager.withLoading {
        createBlankMapInternal(repo.newBlankMapName(parentId))
    }

    /**
     * Hands the picker and this folder's id to the repository, which performs the import under
     * runWithLoading.
     */
    fun import_(filePicker: FilePicker) {
        runWithLoading {
            repo.import(filePicker, parentId)
        }
    }
}
