package dao

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata

/**
 * The recent files (table recent_file): cloud files by their team (folderId is the team's top
 * folder, whose id is the team's) and local documents (isDocument).
 */
interface RecentFileDao {
    suspend fun getFilesByFolderId(folderId: String): List<RecentFileMetadata>

    fun getFilesFlow(folderId: String): Flow<List<RecentFileMetadata>>

    fun getAllRecentFilesFlow(): Flow<List<RecentFileMetadata>>

    fun getAllLocalFilesFlow(): Flow<List<RecentFileMetadata>>

    suspend fun insert(file: RecentFileMetadata)

    suspend fun insertAll(files: List<RecentFileMetadata>)

    suspend fun deleteByIds(ids: List<String>)

    suspend fun clear()
}
