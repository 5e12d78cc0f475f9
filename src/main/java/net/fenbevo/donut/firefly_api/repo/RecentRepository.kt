/*
 * Refreshes a folder's recent files from the server into the DAO cache and exposes that cache as
 * flows. A refresh inserts the fetched records and then prunes cached ids the server no longer
 * returned, while deleteFilesById asks the server first and then removes the ids locally.
 */
package net.fenbevo.donut.firefly_api.repo

import dao.RecentFileDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withContext
import app.common.Loggable
import net.fenbevo.donut.firefly.repo.FileRepository
import net.fenbevo.donut.firefly_api.model.DeleteRecentFilesRecordsRequest
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata
import net.fenbevo.donut.firefly_api.model.asRecentFileMetadata
import remote.FireflyApi

open class RecentRepository(
    protected val api: FireflyApi,
    protected val dao: RecentFileDao,
) : FileRepository, Loggable {

    override suspend fun fetchFilesAndParents(folderId: String) = withContext(Dispatchers.IO) {
        logger.info("Fetching recent files")
        try {
            // Ids are read before the insert so only pre-existing entries can be pruned, e.g.
            // cached {a, b} and fetched {b, c} inserts c and deletes a.
            val localFiles = dao.getFilesByFolderId(folderId).map { it.id }
            val remoteRecents = api.fetchFilesOf(folderId).asRecentFileMetadata()
            dao.insertAll(remoteRecents)
            // Drop cached entries that are no longer returned by the server
            dao.deleteByIds(localFiles - remoteRecents.map { it.id }.toSet())
            logger.info("Fetched ${remoteRecents.size} recent files")
        } catch (e: Exception) {
            // On any failure this folder's cached cloud files are cleared (the local documents' records
            // stay) and the exception is rethrown to the caller.
            dao.deleteByIds(dao.getFilesByFolderId(folderId).map { it.id })
            throw e
        }
    }

    suspend fun deleteFilesById(fileIds: List<String>) = withContext(Dispatchers.IO) {
        api.deleteRecentFiles(DeleteRecentFilesRecordsRequest(fileIds = fileIds))
        // Rows are removed only after the API call returns; if it throws, the cache stays
        // unchanged.
        dao.deleteByIds(fileIds)
    }

    /**
     * The folder id is ignored, so every cached recent file is streamed.
     */
    override fun getFilesFlow(folderId: String): Flow<List<RecentFileMetadata>> =
        dao.getAllRecentFilesFlow()

    override fun getParentsFlow(folderId: String): Flow<List<RecentFileMetadata>> = emptyFlow()
}
