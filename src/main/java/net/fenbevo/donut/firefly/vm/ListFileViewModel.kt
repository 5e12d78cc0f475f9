package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.repo.DocumentRepository
import net.fenbevo.donut.firefly.repo.FileRepository
import net.fenbevo.donut.firefly.repo.LocalTrashRepository
import net.fenbevo.donut.firefly.repo.SharedRepository
import net.fenbevo.donut.firefly.useraction.FileAction
import net.fenbevo.donut.firefly.useraction.SelectionAction
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.FileMetadataType
import net.fenbevo.donut.firefly_api.model.Team
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.FireflyParents
import net.fenbevo.donut.firefly_api.model.TrashFileMetadata
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import net.fenbevo.donut.firefly_api.repo.LocalRecentRepository

/**
 * A list of the drive: the files of a folder of its source, the folders above it, and what the
 * user can do to a file (its menu) or to the files selected.
 */
abstract class AbstractListFileViewModel(
    private val repo: FileRepository,
    private val errorManager: ErrorManager,
) : ViewModel() {
    /** The search text; the list shows the files whose names hold it. */
    var query by mutableStateOf("")

    open fun supportPullToRefresh(): Boolean = true

    open fun supportSearch(): Boolean = true

    abstract fun getDropdownActions(selectedOne: Boolean, selectedFolder: Boolean, selectedAny: Boolean): List<FileAction>

    abstract fun getSelectionActions(): List<SelectionAction<DriveFileMetadata>>

    @Composable
    open fun ListHeader() {
    }

    open fun getFilesFlow(folderId: String): Flow<List<FireflyFileMetadata>> = repo.getFilesFlow(folderId)

    open fun getParentsFlow(folderId: String): Flow<List<DriveFileMetadata>> =
        repo.getParentsFlow(folderId).map { (it as? FireflyParents)?.parents ?: emptyList() }

    protected open suspend fun fetch(folderId: String) = repo.fetchFilesAndParents(folderId)

    suspend fun refresh(folderId: String) = try {
        fetch(folderId)
    } catch (e: Throwable) {
        errorManager.handle(e, R.string.firefly_list_failed)
    }
}

/**
 * The files and folders of a team or space.
 */
class ListFileViewModel(repo: DriveRepository, errorManager: ErrorManager) : AbstractListFileViewModel(repo, errorManager) {
    private val drive = repo

    /** Whether the team holds fewer maps than limit (a new map must fit). */
    suspend fun ensureTeamUnderFilesLimit(team: Team, limit: Int): Boolean =
        drive.fetchFilesRecursive(team.id, FileMetadataType.File).size < limit

    override fun getDropdownActions(selectedOne: Boolean, selectedFolder: Boolean, selectedAny: Boolean) = when {
        selectedOne && selectedFolder -> listOf(FileAction.Rename, FileAction.Move, FileAction.MoveToTrash)
        selectedOne -> listOf(FileAction.Rename, FileAction.Move, FileAction.Duplicate, FileAction.CopyLink, FileAction.MoveToTrash)
        selectedAny -> listOf(FileAction.Move, FileAction.MoveToTrash)
        else -> emptyList()
    }

    override fun getSelectionActions() = listOf(SelectionAction<DriveFileMetadata>(FileAction.Move), SelectionAction(FileAction.MoveToTrash))
}

/**
 * The files the user worked on lately: those of the team shown (the folder id is the team's) and
 * the local documents.
 */
class RecentFileViewModel(repo: LocalRecentRepository, errorManager: ErrorManager) : AbstractListFileViewModel(repo, errorManager) {
    override fun supportSearch() = false

    override fun getDropdownActions(selectedOne: Boolean, selectedFolder: Boolean, selectedAny: Boolean) = when {
        selectedOne -> listOf(FileAction.ShowLocation, FileAction.RemoveFromRecent)
        selectedAny -> listOf(FileAction.RemoveFromRecent)
        else -> emptyList()
    }

    override fun getSelectionActions() = listOf(SelectionAction<DriveFileMetadata>(FileAction.RemoveFromRecent))
}

/**
 * The files others shared with the user.
 */
class SharedFileViewModel(repo: SharedRepository, errorManager: ErrorManager) : AbstractListFileViewModel(repo, errorManager) {
    override fun getDropdownActions(selectedOne: Boolean, selectedFolder: Boolean, selectedAny: Boolean) =
        if (selectedOne) listOf(FileAction.CopyLink, FileAction.RemoveMe) else emptyList()

    override fun getSelectionActions() = emptyList<SelectionAction<DriveFileMetadata>>()
}

/**
 * The trash below one of its two tops (TrashRootViewModel lists them): the cloud trash of the
 * team shown, with the local documents' trash, or the local documents' trash alone.
 */
class TrashFileViewModel(
    private val repo: LocalTrashRepository,
    errorManager: ErrorManager,
    private val team: TeamViewModel,
) : AbstractListFileViewModel(repo, errorManager) {
    private fun isTop(folderId: String) =
        folderId == TrashFileMetadata.CLOUD_TRASH_PARENT.id || folderId == TrashFileMetadata.LOCAL_TRASH_PARENT.id

    private fun teamOf(folderId: String) =
        if (folderId == TrashFileMetadata.LOCAL_TRASH_PARENT.id) "" else team.currentTeam()?.id ?: ""

    private fun isLocalFolder(folderId: String) = folderId.startsWith("file:")

    override fun getDropdownActions(selectedOne: Boolean, selectedFolder: Boolean, selectedAny: Boolean) =
        if (selectedAny) listOf(FileAction.Restore, FileAction.DeleteForever) else emptyList()

    override fun getSelectionActions() =
        listOf(SelectionAction<DriveFileMetadata>(FileAction.Restore), SelectionAction(FileAction.DeleteForever))

    override fun getFilesFlow(folderId: String): Flow<List<FireflyFileMetadata>> =
        if (isTop(folderId)) repo.getFilesFlow("", teamOf(folderId), true)
        else repo.getFilesFlow(folderId, "", false)

    override fun getParentsFlow(folderId: String): Flow<List<DriveFileMetadata>> =
        if (isTop(folderId)) emptyFlow()
        else repo.getParentsFlow(folderId, false, isLocalFolder(folderId)).map { it?.parents ?: emptyList() }

    override suspend fun fetch(folderId: String) =
        if (isTop(folderId)) repo.fetchFilesAndParents(teamOf(folderId), "", true, false)
        else repo.fetchFilesAndParents(team.currentTeam()?.id ?: "", folderId, false, isLocalFolder(folderId))
}

/**
 * The local documents, in the folder the user picked for them.
 */
class LocalFileViewModel(repo: DocumentRepository, errorManager: ErrorManager) : AbstractListFileViewModel(repo, errorManager) {
    override fun getDropdownActions(selectedOne: Boolean, selectedFolder: Boolean, selectedAny: Boolean) =
        if (selectedAny) listOf(FileAction.MoveDocument) else emptyList()

    override fun getSelectionActions() = listOf(SelectionAction<DriveFileMetadata>(FileAction.MoveDocument))
}
