/*
 * Merges a cloud trash, read through the inherited dao and api, with a device-side trash of
 * documents, so that one screen can list, fetch, restore and delete items from both. The fetch
 * methods write rows into dao on the IO dispatcher and prune rows that have gone stale. The flow
 * methods read those rows back, so the flows only show fresh data after a fetch has run. Local
 * items are keyed by a document URI string, and the local trash root is stored under
 * TrashDocument.trashUri. Restore and delete split each list by isDocument, send network items to
 * the parent class and handle documents one at a time.
 */
package net.fenbevo.donut.firefly.repo

import android.net.Uri
import app.archive.TrashDocument
import app.model.SortBy
import config.FeatureFlags
import dao.RecentFileDao
import metadata.ParentsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import net.fenbevo.donut.document.DocumentFactory
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.TrashParents
import net.fenbevo.donut.firefly_api.model.asDriveFileMetadata
import net.fenbevo.donut.firefly_api.model.asTrashFileMetadata
import remote.FireflyApi
import mapping.DocumentMetadata
import mapping.RecentFiles
import mapping.TrashDocuments

/**
 * recentDao gets an entry for each restored document whose restore returns a non-null URI.
 */
class LocalTrashRepository(
    api: FireflyApi, dao: ParentsDao, private val recentDao: RecentFileDao
) : TrashRepository(api, dao) {

    fun getFilesFlow(
        folderId: String, teamId: String, isRoot: Boolean
    ): Flow<List<FireflyFileMetadata>> {
        if (isRoot && teamId.isNotEmpty()) {
            // A team root shows the cloud trash together with the local trash
            val flows = arrayOf(
                dao.getFilesFlow(folderId), dao.getFilesFlow(localFolderId(folderId, true))
            )
            // combine emits only after both flows have emitted, then again on every change to
            // either one, putting cloud items before local ones.
            return combine(*flows) { it[0] + it[1] }
        }
        // A root with an empty teamId has no cloud trash to show here, so only the rows of the
        // local trash root are read.
        if (isRoot && teamId.isEmpty()) {
            return dao.getFilesFlow(localFolderId(folderId, true))
        }
        // Non-root folders are read by id alone; for a local subfolder that id is its URI string.
        return super.getFilesFlow(folderId)
    }

    fun getParentsFlow(
        folderId: String, isRoot: Boolean, isLocalFolder: Boolean
    ): Flow<TrashParents?> {
        // A root has no breadcrumb, and emptyFlow completes without emitting, so collectors never
        // receive null here.
        if (isRoot) return emptyFlow()
        if (isLocalFolder) {
            // A local folder's breadcrumb is built from the document itself as a single entry, not
            // read from dao.
            val document = DocumentFactory.from(Uri.parse(folderId))
            return flowOf(
                TrashParents(
                    id = folderId, parents = listOf(
                        DriveFileMetadata(
                            folderId, document.name
                        )
                    )
                )
            )
        }
        return super.getParentsFlow(folderId)
    }

    override suspend fun restoreTrashFile(files: List<FireflyFileMetadata>) {
        // Network items go to the parent in one batch, skipped when there are none; documents are
        // restored after that, one by one.
        val networkFiles = files.filter { !it.isDocument }
        if (networkFiles.isNotEmpty()) {
            super.restoreTrashFile(networkFiles)
        }
        val documents = files.filter { it.isDocument }
        documents.forEach {
            val restored = TrashDocuments.of(it).restore()
            // A null restore result records nothing in recent files.
            restored?.let { uri -> recentDao.insert(RecentFiles.fromUri(uri)) }
        }
    }

    override suspend fun deleteTrashFile(files: List<FireflyFileMetadata>) {
        val networkFiles = files.filter { !it.isDocument }
        if (networkFiles.isNotEmpty()) {
            super.deleteTrashFile(networkFiles)
        }
        val documents = files.filter { it.isDocument }
        documents.forEach {
            TrashDocuments.of(it).delete()
        }
    }

    /**
     * When isRoot is true the trash URI string is returned whatever folderId is; otherwise
     * folderId comes back unchanged.
     */
    private fun localFolderId(folderId: String, isRoot: Boolean): String {
        var localId = folderId
        if (isRoot) {
            localId = TrashDocument.trashUri.toString()
        }
        return localId
    }

    suspend fun fetchFilesAndParents(
        teamId: String, folderId: String, isRoot: Boolean, isLocalFolder: Boolean
    ) {
        withContext(Dispatchers.IO) {
            // For example, a root with teamId "t1" fetches both trashes, a local subfolder fetches
            // only the local one, and a cloud subfolder with an empty teamId fetches nothing.
            if (isRoot || isLocalFolder) {
                fetchLocalTrash(folderId, isRoot)
            }
            if ((isRoot || !isLocalFolder) && teamId.isNotEmpty()) {
                fetchFilesAndParents(teamId, folderId, isRoot)
            }
        }
    }

    private suspend fun fetchFilesAndParents(teamId: String, folderId: String, isRoot: Boolean) =
        withContext(Dispatchers.IO) {
            val folderName = folderId.ifEmpty { "root" }
            logger.info("Fetching trash files in $folderName")
            // Ids are captured before saving so that rows missing from the new response can be
            // removed afterwards.
            val old = dao.getFiles(folderId).map { it.id }
            val response = if (FeatureFlags.isTeamTrashEnabled()) {
                // With the team flag on, the root is requested with an empty folder id; with it
                // off, the root and subfolders use separate endpoints.
                api.listTeamTrash(teamId, if (isRoot) "" else folderId)
            } else if (isRoot) {
                api.listRootTrash()
            } else {
                api.listTrash(folderId)
            }
            dao.saveParents(TrashParents(folderId, response.parents.asDriveFileMetadata()))
            val result = response.items.asTrashFileMetadata(folderId)
            dao.saveFiles(result)
            // For example, old [a, b, c] and result [b, c, d] give deleted [a].
            val deleted = old.minus(result.map { it.id }.toSet())
            dao.deleteFiles(deleted)
            logger.info("Fetched ${result.size} trash files in $folderName")
        }

    suspend fun fetchLocalTrash(folderId: String, isRoot: Boolean) =
        withContext(Dispatchers.IO) {
            val localId = localFolderId(folderId, isRoot)
            logger.info("Fetching local trash files in folder:$localId")
            val old = dao.getFiles(localId).map { it.id }
            // The document's children are read sorted by name and then converted to rows stored
            // under their own ids.
            val result = TrashDocument(Uri.parse(localId)).getChildrenSorted(
                SortBy.byName()
            ).map {
                DocumentMetadata.toFileMetadata(it)
            }
            dao.saveFiles(result)
            val ids = result.map { it.id }.toSet()
            val deleted = old.minus(ids).toList()
            dao.deleteFiles(deleted)
            logger.info("Fetched ${ids.size} local trash files")
        }
}
