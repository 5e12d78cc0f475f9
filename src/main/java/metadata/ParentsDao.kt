package metadata

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.TrashFileMetadata
import net.fenbevo.donut.firefly_api.model.TrashParents

/**
 * The trash (table trash_file) by the trash folder an entry is listed in (trashParentId), and the
 * folders above each trash folder (table trash_parents).
 */
interface ParentsDao {
    suspend fun getFiles(folderId: String): List<TrashFileMetadata>

    fun getFilesFlow(folderId: String): Flow<List<TrashFileMetadata>>

    suspend fun saveFiles(files: List<TrashFileMetadata>)

    suspend fun deleteFiles(ids: List<String>)

    suspend fun deleteAll()

    suspend fun saveParents(parents: TrashParents)

    fun getParentsFlow(folderId: String): Flow<TrashParents?>
}
