package metadata

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.SharedFileMetadata

/**
 * The files others shared with the user (table shared_file).
 */
interface MetadataDao {
    suspend fun getFiles(): List<SharedFileMetadata>

    fun getFilesFlow(): Flow<List<SharedFileMetadata>>

    suspend fun saveSharedFiles(files: List<SharedFileMetadata>)

    suspend fun deleteSharedFiles(ids: List<String>)
}
