/*
 * Backs a cloud drive folder screen by adding drive operations (new folder, rename, upload,
 * download, move, duplicate, trash) and team/space menus to the shared document list model. Each
 * action is a menu item whose click lambda does one of three things: it passes a repository call
 * to runWithLoading, it sets a dialog state flow to Open, or it emits a one-shot event for the UI
 * to collect. The team menu shown depends on the selected team, the selected space and the current
 * user's id. Destructive team and space entries first ask for confirmation through the
 * coordinator, then run the repository call and finally onAfterDestruct. The quarantine cache
 * hides downloads and can block opening a document.
 */
package net.fenbevo.bagel.ui.list.cloud

import androidx.compose.runtime.Composable
import api.TeamApi
import config.AppConfig
import cafe.adriel.voyager.core.model.screenModelScope
import common.isExpandedLayout
import common.openExternalUrl
import coordinator.Coordinator
import dialog.DialogState
import repository.DocumentSource
import repository.DriveRepository
import repository.QuarantineCache
import repository.TeamRepository
import repository.TeamSpaceRepository
import repository.UserRepository
import icons.Icons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager
import screen.DropdownAction
import screen.MenuAction
import screen.SelectionAction
import screen.TeamMenu
import screen.TeamMenuItem
import model.CloudFile
import model.Space
import model.Team
import model.SpaceRole
import model.SpaceType
import model.TeamRole
import net.fenbevo.bagel.ui.list.AbstractDocumentScreenModel
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import picker.FilePicker
import preference.PreferenceDataSource
import resources.Drawables
import resources.Labels
import resources.Res
import resources.new_folder
import strings.Strings

/**
 * parentId is where new folders, uploads and blank maps are created. The first four arguments are
 * handed to the base class unchanged.
 */
open class CloudDocumentScreenModel constructor(
    parentId: String,
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    val spaceRepo: TeamSpaceRepository,
    val teamRepo: TeamRepository,
    val driveRepo: DriveRepository,
    val coordinator: Coordinator,
    val teamApi: TeamApi,
    val userRepo: UserRepository,
    private val quarantineCache: QuarantineCache,
) : AbstractDocumentScreenModel(
    parentId,
    documentSource,
    preferenceDataSource,
    loadingManager
) {

    override val selectedTeamForMenu = teamRepo.selectedTeam
    override val selectedSpaceForMenu = spaceRepo.selectedSpace
    /**
     * Started eagerly and seeded from the current user's value, so .value already holds the id
     * when a leave-team click reads it, even if nothing collects this flow.
     */
    override val selectedFenbevoIdForMenu = userRepo.currentUser.map { it?.fenbevoId }
        .stateIn(screenModelScope, SharingStarted.Eagerly, userRepo.currentUser.value?.fenbevoId)

    // A new flow is built on every access.
    override fun getParentName() = combine(parentDocument, spaceRepo.selectedSpace) { parent, space -> parent?.name ?: space?.name.orEmpty() }
            .distinctUntilChanged()
            .stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), "")

    /**
     * The toolbar's new-folder action sets this to Open(null), because no document exists yet for
     * that dialog.
     */
    val newFolderDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

    fun newFolder(name: String) {
        runWithLoading { driveRepo.createFolder(parentId, name) }
    }

    /**
     * Holds Open(document) from a row's rename action, so the dialog knows which file to pass to
     * rename.
     */
    val renameDialogState = MutableStateFlow<DialogState>(DialogState.Idle)


    fun rename(document: CloudFile, name: String) {
        runWithLoading { driveRepo.rename(document, name) }
    }

    /**
     * With no replay and one extra buffer slot set to DROP_OLDEST, tryEmit never suspends or
     * fails. An unread request is replaced by the newest one, and an emission made while nothing
     * is subscribed is lost.
     */
    private val _showMoveToEvents = MutableSharedFlow<List<CloudFile>>(0, 1, BufferOverflow.DROP_OLDEST)
    val showMoveToEvents = _showMoveToEvents.asSharedFlow()

    /**
     * A data-less signal from the toolbar's upload action, buffered the same way as the move-to
     * events.
     */
    private val _uploadEvents = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    val uploadEvents = _uploadEvents.asSharedFlow()

    fun upload(filePicker: FilePicker) {
        runWithLoading { driveRepo.upload(parentId, filePicker) }
    }

    /**
     * The base class actions come first and the cloud actions are appended after them. Rename,
     * duplicate and trash act on the captured document, while download and move-to use the file
     * passed to the click lambda.
     */
    override fun getDropdownActions(document: CloudFile): List<DropdownAction> {
        return buildList {
            addAll(super.getDropdownActions(document))
            // The quarantine entries are read once, when the list is built. A file that becomes
            // quarantined later keeps its download item until the list is rebuilt. Download is
            // launched straight in screenModelScope instead of through runWithLoading.
            if (document.isFile() && !quarantineCache.entries.value.containsKey(document.id)) {
                add(DropdownAction(Strings.download(), Icons.download(), false) { file ->
                    screenModelScope.launch { driveRepo.download(file) }
                })
            }
            add(DropdownAction(Strings.rename(), Icons.rename(), false) {
                renameDialogState.value = DialogState.Open(document)
            })
            add(DropdownAction(Strings.moveTo(), Drawables.moveTo.value, false) { file ->
                _showMoveToEvents.tryEmit(listOf(file))
            })
            add(DropdownAction(Strings.duplicate(), Drawables.duplicate.value, false) {
                runWithLoading { driveRepo.duplicate(document) }
            })
            add(DropdownAction(Labels.moveToTrash.value, Icons.trash(), false) {
                runWithLoading { driveRepo.moveToTrash(document) }
            })
        }
    }

    /**
     * Both actions read selected.value at click time, not when the list is built. Move emits only
     * when something is selected, but remove passes the selection on even when it is empty.
     */
    override fun getSelectionActions(): List<SelectionAction> = buildList {
        add(SelectionAction(Icons.move()) {
            if (selected.value.isNotEmpty()) {
                _showMoveToEvents.tryEmit(selected.value)
            }
        })
        add(SelectionAction(Icons.remove()) { runWithLoading { driveRepo.moveToTrash(selected.value) } })
    }

    override fun getSelectionDropdownActions(): List<MenuAction> = buildList {
        addAll(super.getSelectionDropdownActions())
        add(MenuAction(Strings.duplicate(), onClick = { runWithLoading { driveRepo.duplicate(selected.value) } }))
    }

    /**
     * Upload only emits an event and does not start an upload itself. New folder only opens the
     * dialog, and the folder is created later through newFolder.
     */
    override fun getToolbarActions(): List<MenuAction> = buildList {
        addAll(super.getToolbarActions())
        add(MenuAction(Labels.upload.value, Drawables.upload.value, onClick = { _uploadEvents.tryEmit(Unit) }))
        add(MenuAction(Res.string.new_folder, Icons.newFolder(), onClick = { newFolderDialogState.value = DialogState.Open(null) }))
    }

    private fun buildMyWorksMenu(team: Team): List<TeamMenuItem> {
        return listOf(
            TeamMenuItem(Strings.openInBrowser(), Icons.openInBrowser(), false) {
                openUrl { teamApi.myWorksUrl(team) }
            }
        )
    }

    /**
     * Owners and admins of a space get manage, open and delete. Any other role gets only
     * open-in-browser. onAfterDestruct runs only after spaceRepo.delete returns, inside the same
     * runWithLoading block.
     */
    private fun buildSpaceMenu(team: Team, space: Space, onAfterDestruct: () -> Unit): List<TeamMenuItem> {
        val isSpaceOwner = space.role == SpaceRole.Owner || space.role == SpaceRole.Admin
        return if (isSpaceOwner) {
            buildList {
                add(TeamMenuItem(Labels.manage.value, Drawables.manage.value, isDestructive = false) {
                    openUrl { teamApi.spaceManageUrl(team, space) }
                })
                add(TeamMenuItem(Strings.openInBrowser(), Icons.openInBrowser(), isDestructive = false) {
                    openUrl { teamApi.spaceUrl(team, space) }
                })
                add(TeamMenuItem(Labels.deleteSpace.value, Icons.delete(), isDestructive = true) {
                    // The confirmation runs in the coordinator's scope rather than this model's
                    // scope.
                    coordinator.scope.launch {
                        coordinator.confirmDeleteSpace(space) {
                            runWithLoading {
                                spaceRepo.delete(space)
                                onAfterDestruct()
                            }
                        }
                    }
                })
            }
        } else listOf(TeamMenuItem(Strings.openInBrowser(), Icons.openInBrowser(), isDestructive = false) { openUrl { teamApi.spaceUrl(team, space) } })
    }

    /**
     * Team owners and admins get manage, open, rename and delete. Everyone else gets open and
     * leave.
     */
    private fun buildTeamMenu(team: Team, onAfterDestruct: () -> Unit
    ): List<TeamMenuItem> {
        val canManage = team.role == TeamRole.Owner || team.role == TeamRole.Admin
        return if(canManage){
            buildList<TeamMenuItem> {
                add(TeamMenuItem(Labels.manage.value, Drawables.manage.value, false){ openUrl { teamApi.teamManageUrl(team) } })
                add(TeamMenuItem(Strings.openInBrowser(), Icons.openInBrowser(), false){ openUrl { teamApi.teamUrl(team) } })
                add(TeamMenuItem(Labels.renameTeam.value, Icons.rename(), false){
                    coordinator.scope.launch {
                        coordinator.promptRenameTeam(team) { newName ->
                            runWithLoading { teamRepo.rename(team, newName) }
                        }
                    }
                })
                add(TeamMenuItem(Labels.deleteTeam.value, Icons.delete(), true){
                    coordinator.scope.launch {
                        coordinator.confirmDeleteTeam(team) {
                            runWithLoading {
                                deleteTeamAndUnselect(team)
                                onAfterDestruct()
                            }
                        }
                    }
                })
            }
        }
        else{
            buildList<TeamMenuItem>{
                add(TeamMenuItem(Strings.openInBrowser(),Icons.openInBrowser(), false){ openUrl { teamApi.teamUrl(team) } })
                add(TeamMenuItem(Labels.leaveTeam.value, Drawables.leave.value, true){
                    coordinator.scope.launch {
                        coordinator.confirmLeaveTeam(team) {
                            runWithLoading {
                                // The id comes from the eagerly started flow and may be null if no
                                // user is signed in.
                                leaveTeamAndUnselect(team, selectedFenbevoIdForMenu.value)
                                onAfterDestruct()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Returns null when no space is selected or when findTeam finds nothing for the space's
     * teamId.
     */
    private fun currentTeam(): Team? {
        return spaceRepo.selectedSpace.value?.teamId?.run(teamRepo::findTeam)
    }

    /**
     * If fetch yields null, nothing is opened.
     */
    private fun openUrl(fetch: suspend () -> String?) {
        screenModelScope.launch {
            fetch()?.let { openExternalUrl(it) }
        }
    }

    /**
     * Unlike the runWithLoading actions, this suspends and returns the created file, or null, to
     * its caller.
     */
    suspend fun createBlankMap(): CloudFile? {
        return loadingManager.withLoading { driveRepo.createBlankMap(parentId) }
    }

    override fun getTeamMenu(
        team: Team?,
        space: Space?,
        fenbevoId: String?,
        onAfterDestruct: () -> Unit
    ): TeamMenu? {
        // For example, a team with role Owner whose id equals the user's id gets the my-works
        // menu. A Team-type space belonging to that team gets the team menu, and a Space-type
        // space gets the space menu. A space from another team, or no space at all, yields null.
        if (team == null || fenbevoId == null) return null
        // A team whose id is the user's own id is the user's personal works.
        val isTeamOwner = team.role == TeamRole.Owner && fenbevoId == team.id
        return when {
            isTeamOwner -> TeamMenu(Labels.teamMenuTitle.value, buildMyWorksMenu(team))
            space != null && space.teamId == team.id -> {
                val items = when (space.type) {
                    SpaceType.Team -> buildTeamMenu(team, onAfterDestruct)
                    SpaceType.Space -> buildSpaceMenu(team, space, onAfterDestruct)
                }
                val title = when (space.type) {
                    SpaceType.Team -> Labels.teamMenuTitle.value
                    SpaceType.Space -> Labels.spaceMenuTitle.value
                }
                TeamMenu(title, items)
            }

            else -> null
        }
    }

    /**
     * The delete runs on Dispatchers.IO. The selection is cleared afterwards on the caller's
     * context, and only if delete did not throw.
     */
    suspend fun deleteTeamAndUnselect(team: Team) {
        withContext(Dispatchers.IO) {
            teamRepo.delete(team)
        }
        spaceRepo.select(null)
    }

    /**
     * Same order as deleting: leave on IO, then clear the selected space.
     */
    suspend fun leaveTeamAndUnselect(team: Team, fenbevoId: String?) {
        withContext(Dispatchers.IO) {
            teamRepo.leave(team, fenbevoId)
        }
        spaceRepo.select(null)
    }

    /**
     * The error is logged first. If the coordinator reports that it handled the error for the
     * current team, nothing more is shown. Otherwise the fallback string resource is resolved and
     * shown as a message.
     */
    suspend fun reportUploadError(error: Throwable, fallback: StringResource) {
        loge("Upload error, $error")
        if (coordinator.handleError(error, currentTeam())) {
            return
        }
        AppConfig.showMessage(getString(fallback))
    }

    /**
     * Uses the generic upload-failed text when no fallback is given.
     */
    suspend fun handleUploadError(error: Throwable, fallback: StringResource = Strings.uploadFailed()) {
        reportUploadError(error, fallback)
    }

    /**
     * In a compact layout back navigation is always offered. In an expanded layout it is offered
     * only inside a subfolder, where parentDocument is non-null.
     */
    @Composable
    override fun supportNavigateBack(): Boolean {
        return !isExpandedLayout() || parentDocument.value != null
    }

    /**
     * Returns true when the document is quarantined, and callers should then stop. The notice is
     * launched asynchronously, so it may appear after this returns.
     */
    fun blockIfQuarantined(document: CloudFile): Boolean {
        if (!quarantineCache.isQuarantined(document.id)) return false
        screenModelScope.launch { coordinator.showQuarantinedNotice() }
        return true
    }
}
