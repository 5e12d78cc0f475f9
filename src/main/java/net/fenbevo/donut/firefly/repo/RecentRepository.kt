/*
 * Keeps a local store of recent files in sync with the remote list and serves the store's stream
 * to observers. fetchFilesAndParents reads the stored ids, fetches and inserts the remote records,
 * then deletes stored ids that the remote no longer lists, so the observed flow sees the changes.
 * deleteFiles calls the API before removing the same ids locally.
 */
package net.fenbevo.donut.firefly.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.firefly_api.model.DeleteRecentFilesRecordsRequest
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata
import net.fenbevo.donut.firefly_api.model.asRecentFileMetadata

class RecentRepository(
    private val api: RecentFileApi,
    private val dao: RecentFileDao,
    ) : FileRepository, Logging {
    override suspend fun fetchFilesAndParents(folderId: String) {
        withContext(Dispatchers.IO) {
            logger.info("Fetching recent files")
            // Ids are captured before the insert so the diff below compares the pre-sync set with
            // the remote set.
            val oldFileIds = dao.getAll().map { it.id }
            val update = api.fetchFiles(folderId).asRecentFileMetadata()
            dao.insertFiles(update)
            // Example: stored {a,b,c} and remote {b,d} give an insert of b and d, then a removal
            // of a and c.
            val updatedFileIds = update.map { it.id }
            // Remove records that are no longer in the remote list
            dao.removeFiles(oldFileIds - updatedFileIds.toSet())
            logger.info("Fetched ${update.size} recent files")
        }
    }

    override fun getFilesFlow(folderId: String): Flow<List<RecentFileMetadata>> {
        // folderId is ignored here, so every caller observes the same dao stream.
        return dao.observeFiles()
    }

    override fun getParentsFlow(folderId: String): Flow<List<RecentFileMetadata>> {
        return emptyFlow()
    }

    suspend fun deleteFiles(ids: List<String>) {
        withContext(Dispatchers.IO) {
            api.deleteRecentFilesRecords(
                DeleteRecentFilesRecordsRequest(
                    fileIds = ids
                )
            )
            // The local removal runs only after the API call returns, so a throwing call leaves
            // the dao unchanged.
            dao.removeFiles(ids)
        }
    }
}
