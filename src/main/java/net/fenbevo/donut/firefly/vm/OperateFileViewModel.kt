/*
 * Holds short-lived state for file actions: the target file or selection, the parent for a new
 * folder, the upload target, and a file id to select later. Callers set this state first through
 * the prepare, cache and showMenuFor methods. They then run a suspend action, which reads its
 * targets through getFiles and passes them to the drive, trash, shared or recent repository. The
 * finish methods clear the state afterward. Only the single operating file is Compose state; the
 * other fields are plain properties.
 */
package net.fenbevo.donut.firefly.vm

import android.content.ClipData
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import java.io.InputStream
import mapping.toFileMenuData
import app.base.AppContext2
import app.common.Loggable
import net.fenbevo.donut.firefly.repo.LocalTrashRepository
import net.fenbevo.donut.firefly.repo.SharedRepository
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.getShareLink
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import net.fenbevo.donut.firefly_api.repo.LocalRecentRepository
import net.fenbevo.donut.firefly_document.vm.StatesManager

class OperateFileViewModel(
    private val repo: DriveRepository,
    private val recentRepo: LocalRecentRepository,
    private val sharedRepo: SharedRepository,
    private val trashRepo: LocalTrashRepository,
    private val statesManager: StatesManager,
) : ViewModel(), Loggable {

    /**
     * Compose state, so UI reading operatingFile recomposes when the target changes.
     */
    private val operatingFileState = mutableStateOf<FireflyFileMetadata?>(null)

    /**
     * Empty means no folder creation is pending; createFolder passes this value as the parent.
     */
    var createFolderParent = ""
        private set
    var isUploading = false
        private set
    var uploadTeam = ""
        private set
    var uploadParent = ""
        private set

    private var operatingFiles: List<FireflyFileMetadata>? = null
    private var fileIdToSelect: String? = null

    private fun setOperatingFile(metadata: FireflyFileMetadata?) {
        operatingFileState.value = metadata
    }

    fun prepareCreateFolder(parent: String) {
        createFolderParent = parent
    }

    /**
     * The team and parent stored here become the defaults for uploadFile.
     */
    fun prepareUpload(team: String, parent: String) {
        isUploading = true
        uploadTeam = team
        uploadParent = parent
    }

    fun finishCreateFolder() {
        createFolderParent = ""
    }

    fun finishUpload() {
        isUploading = false
        uploadTeam = ""
        uploadParent = ""
    }

    /**
     * Clears both the single file and the cached selection, so getFiles returns null afterward;
     * fileIdToSelect is left as is.
     */
    fun finishOperating() {
        setOperatingFile(null)
        operatingFiles = null
    }

    fun cacheFileIdToSelect(fileId: String) {
        fileIdToSelect = fileId
    }

    /**
     * Read-once: a second call returns null until cacheFileIdToSelect runs again.
     */
    fun pollFileIdToSelect(): String? {
        val result = fileIdToSelect
        fileIdToSelect = null
        return result
    }

    fun cacheSelectedFiles(files: List<FireflyFileMetadata>) {
        operatingFiles = files
    }

    // A single operating file takes precedence over the cached selection.
    fun getFiles(): List<FireflyFileMetadata>? {
        val operatingFile = operatingFile
        // For example, with operating file a and selection [b, c], this returns [a]; toList hands
        // back a new list instead of the cached one.
        return (operatingFile?.let { listOf(it) } ?: operatingFiles)?.toList()
    }

    val operatingFile: FireflyFileMetadata?
        get() = operatingFileState.value

    /**
     * Uses only the first target's parent, and is null when there are no targets.
     */
    val oldParentId: String?
        get() = getFiles()?.firstOrNull()?.parentFolderId

    fun showMenuFor(file: FireflyFileMetadata) {
        // Drive documents open the shared file menu and do not become the operating file; every
        // other file becomes the target for later actions.
        if (file.isDocument && file is DriveFileMetadata) {
            statesManager.showFileMenu(file.toFileMenuData())
        } else {
            setOperatingFile(file)
        }
    }

    /**
     * The defaults are read when the call is made, so prepareUpload must come first unless team
     * and parent are passed in.
     */
    suspend fun uploadFile(
        inputStream: InputStream,
        name: String,
        team: String = uploadTeam,
        parent: String = uploadParent,
        shouldFetchParentFiles: Boolean = false,
    ) {
        repo.uploadFile(team, parent, inputStream, name, shouldFetchParentFiles)
    }

    suspend fun createFolder(name: String) {
        repo.createFolder(name, createFolderParent)
    }

    suspend fun restoreTrashFile() {
        // Does nothing without targets; otherwise the children are dispatched again after the
        // restore.
        getFiles()?.let {
            trashRepo.restoreTrashFile(it)
            statesManager.dispatchChildren()
        }
    }

    suspend fun deleteTrashFile() {
        getFiles()?.let {
            trashRepo.deleteTrashFile(it)
            statesManager.dispatchChildren()
        }
    }

    suspend fun emptyTrash() {
        trashRepo.emptyTrash()
    }

    fun copyShareLink() {
        // Uses only the single operating file, not the cached selection.
        operatingFile?.let {
            AppContext2.clipboardManager().setPrimaryClip(ClipData.newPlainText("Share Link", it.getShareLink()))
        }
    }

    suspend fun move(parentId: String) {
        getFiles()?.let {
            // Empty selections are skipped, so the repository is never called with no files.
            if (it.isNotEmpty()) {
                repo.moveFile(it, parentId)
            }
        }
    }

    suspend fun moveToTrash() {
        getFiles()?.let {
            if (it.isNotEmpty()) {
                repo.moveToTrash(it)
            }
        }
    }

    suspend fun rename(name: String) {
        // Acts only on the single operating file, as removeMe does.
        operatingFile?.let { repo.rename(it, name) }
    }

    suspend fun duplicate() {
        getFiles()?.let {
            if (it.isNotEmpty()) {
                repo.duplicate(it)
            }
        }
    }

    suspend fun removeMe() {
        operatingFile?.let { sharedRepo.removeMe(it.id) }
    }

    suspend fun deleteRecent(filesToDelete: List<FireflyFileMetadata>) {
        if (filesToDelete.isNotEmpty()) recentRepo.deleteFiles(filesToDelete)
    }

    suspend fun deleteRecent() {
        // Delegates to the list overload, which skips empty lists.
        getFiles()?.let { deleteRecent(it) }
    }
}
