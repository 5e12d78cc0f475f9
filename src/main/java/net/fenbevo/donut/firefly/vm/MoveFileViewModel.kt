package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.repo.FileRepository
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.isFolder
import net.fenbevo.donut.firefly_api.repo.DriveRepository

/**
 * The folder picker of a move: it walks the folders of a source (the drive, or the local
 * documents) from the top of the list shown, and hands the folder picked on.
 */
class MoveFileViewModel(
    private val drive: DriveRepository,
    private val operate: OperateFileViewModel,
    private val firefly: FireflyClient,
    private val errorManager: ErrorManager,
    private val spaces: SpaceViewModel,
) : ViewModel() {
    var isOpen by mutableStateOf(false)
        private set

    /** The folders from the top down to the one the picker shows. */
    var path by mutableStateOf<List<String>>(emptyList())
        private set

    private var source: FileRepository = drive
    private var moving: Set<String> = emptySet()
    private var onPick: suspend (String) -> Unit = {}

    /** Moves the files the user works on within the space shown. */
    fun open() {
        val top = spaces.rootPath(firefly.folderPath.firstOrNull() ?: "").takeLast(1)
        open(drive, top, operate.getFiles().orEmpty().map { it.id }) { operate.move(it) }
    }

    fun open(source: FileRepository, top: List<String>, moving: List<String>, onPick: suspend (String) -> Unit) {
        this.source = source
        this.moving = moving.toSet()
        this.onPick = onPick
        path = top
        isOpen = true
    }

    /** The folders in a folder, but for those being moved. */
    fun foldersFlow(folderId: String): Flow<List<FireflyFileMetadata>> =
        source.getFilesFlow(folderId).map { files -> files.filter { it.isFolder && it.id !in moving } }

    suspend fun fetch(folderId: String) = try {
        source.fetchFilesAndParents(folderId)
    } catch (e: Throwable) {
        errorManager.handle(e, R.string.something_wrong)
    }

    fun enter(folderId: String) {
        path = path + folderId
    }

    fun up() {
        if (path.size > 1) path = path.dropLast(1)
    }

    /** Moves into the folder shown. */
    suspend fun pick() {
        val target = path.lastOrNull() ?: return
        close()
        firefly.execute {
            try {
                onPick(target)
            } catch (e: Throwable) {
                errorManager.handle(e, R.string.firefly_move_failed)
            }
        }
        operate.finishOperating()
    }

    fun close() {
        isOpen = false
    }
}
