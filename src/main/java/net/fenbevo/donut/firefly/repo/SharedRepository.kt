/*
 * Mirrors the files shared with the user into the local cache. fetchFilesAndParents lists them
 * from the server, saves them and then deletes cached ids that the response lacks. getFilesFlow
 * reads the cache back, and removeMe calls the server before it drops that one local entry.
 */
package net.fenbevo.donut.firefly.repo

import config.FeatureFlags
import app.common.Loggable
import metadata.MetadataDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.emptyFlow
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.asSharedFileMetadata
import remote.FireflyApi

class SharedRepository(
    private val api: FireflyApi,
    private val dao: MetadataDao
) : FileRepository, Loggable {

    override suspend fun fetchFilesAndParents(folderId: String): Unit = withContext(Dispatchers.IO) {
        logger.info("Fetching shared files")
        // Old ids are read before the save, so ids in both sets survive the diff. For example,
        // cached {a,b} and server {b,c} saves b and c and deletes a.
        val oldFiles = dao.getFiles().map { it.id }
        val newFiles = if (!FeatureFlags.isFolderListingEnabled()) {
            api.listSharedFiles()
        } else {
            api.listSharedFiles(folderId)
        }.files.asSharedFileMetadata()
        dao.saveSharedFiles(newFiles)

        // Drop cached files that the server no longer returns
        val deleteFiles = oldFiles - newFiles.map { it.id }.toSet()
        dao.deleteSharedFiles(deleteFiles)
        logger.info("Fetched ${newFiles.size} shared files")
    }

    /**
     * folderId is not passed to the DAO, so every folder gets the same flow.
     */
    override fun getFilesFlow(folderId: String) = dao.getFilesFlow()

    override fun getParentsFlow(folderId: String) = emptyFlow<List<FireflyFileMetadata>>()

    suspend fun removeMe(fileId: String): Unit = withContext(Dispatchers.IO) {
        logger.info("Removing me from file: $fileId")
        api.removeMeFromFile(fileId)
        dao.deleteSharedFiles(listOf(fileId))
        logger.info("Removed me from file: $fileId")
    }
}
