/*
 * Mirrors one folder's trash listing and its parent chain into the local cache.
 * fetchFilesAndParents sends an empty folderId to the unscoped listing. It saves the parents and
 * items under that folderId, then deletes cached ids the server no longer returns, and the flows
 * read those rows back. Restore, delete and empty call the server first and only then remove rows
 * locally, so a call that throws leaves the cache unchanged.
 */
package net.fenbevo.donut.firefly.repo

import app.common.Loggable
import metadata.ParentsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.TrashParents
import net.fenbevo.donut.firefly_api.model.asDriveFileMetadata
import net.fenbevo.donut.firefly_api.model.asTrashFileMetadata
import net.fenbevo.donut.firefly_api.model.toDriveRemoveRequest
import net.fenbevo.donut.firefly_api.model.toTrashMoveRequest
import remote.FireflyApi
import java.io.FileNotFoundException

open class TrashRepository(
    protected val api: FireflyApi,
    protected val dao: ParentsDao
) : FileRepository, Loggable {

    override suspend fun fetchFilesAndParents(folderId: String): Unit = withContext(Dispatchers.IO) {
        // "root" appears only in the log text. The DAO and the API still receive the original
        // folderId.
        val folderIdIn = folderId.ifEmpty { "root" }
        logger.info("Fetching trash files in $folderIdIn")
        // This is read before saving, so the diff below sees only what was cached for this folder
        // beforehand.
        val oldFiles = dao.getFiles(folderId).map { it.id }
        val response = if (folderId.isNotEmpty()) {
            api.listTrash(folderId)
        } else {
            api.listTrash()
        }
        val parents = response.parents
        dao.saveParents(TrashParents(folderId, parents.asDriveFileMetadata()))
        val newFiles = response.items.asTrashFileMetadata(folderId)
        dao.saveFiles(newFiles)

        // Drop cached files that the server no longer returns
        val deleteFiles = oldFiles - newFiles.map { it.id }.toSet()
        dao.deleteFiles(deleteFiles)
        logger.info("Fetched ${newFiles.size} trash files in $folderIdIn")
    }

    override fun getFilesFlow(folderId: String) = dao.getFilesFlow(folderId)

    override fun getParentsFlow(folderId: String) = dao.getParentsFlow(folderId)

    @Throws(FileNotFoundException::class)
    open suspend fun restoreTrashFile(files: List<FireflyFileMetadata>): Unit = withContext(Dispatchers.IO) {
        api.restoreTrashFiles(files.toTrashMoveRequest())
        dao.deleteFiles(files.map { it.id })
    }

    open suspend fun deleteTrashFile(files: List<FireflyFileMetadata>): Unit = withContext(Dispatchers.IO) {
        api.removeTrashFiles(files.toDriveRemoveRequest())
        dao.deleteFiles(files.map { it.id })
    }

    suspend fun emptyTrash(): Unit = withContext(Dispatchers.IO) {
        api.emptyTrash()
        dao.deleteAll()
    }
}
