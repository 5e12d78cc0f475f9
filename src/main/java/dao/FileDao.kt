package dao

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.DriveParents

/**
 * The drive's files and folders (table file) by their folder, and the folders above each folder
 * (table drive_parents).
 */
interface FileDao {
    suspend fun getFiles(folderId: String): List<DriveFileMetadata>

    fun getFilesFlow(folderId: String): Flow<List<DriveFileMetadata>>

    suspend fun insertFiles(files: List<DriveFileMetadata>)

    suspend fun deleteFiles(ids: List<String>)

    suspend fun insertParents(parents: DriveParents)

    fun getParentsFlow(folderId: String): Flow<DriveParents?>
}
