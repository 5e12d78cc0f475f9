/*
 * Mirrors a local document-tree folder into the FileDao cache and exposes that cache as flows.
 * fetchFilesAndParents lists the folder's children sorted by name, inserts them, then deletes
 * cached ids that are no longer present. getFilesFlow reads only from the dao, so it reflects what
 * the last fetch stored. deleteFiles removes document entries from storage and does not call the
 * dao itself.
 */
package net.fenbevo.donut.firefly.repo

import android.net.Uri
import app.archive.DocumentTreeFile
import app.common.Loggable
import app.model.SortBy
import dao.FileDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import mapping.toDocument
import mapping.toDriveFileMetadata
import net.fenbevo.donut.document.DocumentFactory
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.DriveParents
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata

class DocumentRepository(
    private val dao: FileDao
) : FileRepository,
    Loggable {

    override suspend fun fetchFilesAndParents(folderId: String) {
        withContext(Dispatchers.IO) {
            logger.info("Fetching local files in folder:$folderId")
            // Without tree access it returns before touching the dao, so any previously cached
            // rows stay as they were.
            if (!DocumentTreeFile.isAccessGranted()) {
                logger.error("Fetch local files in folder$folderId fail due to root not accessible")
                return@withContext
            }
            // The cached ids are read before the insert, so the later difference is taken against
            // the old cache contents.
            val savedFiles = dao.getFiles(folderId)
            val savedIds = savedFiles.map { it.id }
            val savedParents = mutableListOf<DriveFileMetadata>()
            val documents = DocumentFactory.from(Uri.parse(folderId))
            val documentsMetadata = documents.getChildrenSorted(SortBy.byName()).map {
                it.toDriveFileMetadata()
            }
            savedParents.addAll(documentsMetadata)
            dao.insertFiles(savedParents)
            val savedParentIds = savedParents.map { it.id }.toSet()
            // Saved files that are no longer present in the folder
            val dontSaveElementsFiles = savedIds.minus(savedParentIds).toList()
            // Example: cache {a, b}, folder now {b, c}; b and c are inserted and only a is
            // deleted.
            dao.deleteFiles(dontSaveElementsFiles)
            logger.info("Fetched ${savedParentIds.size} local files for folder:$folderId")
        }
    }

    override fun getFilesFlow(folderId: String): Flow<List<DriveFileMetadata>> {
        return dao.getFilesFlow(folderId)
    }

    override fun getParentsFlow(folderId: String): Flow<DriveParents?> {
        val document = DocumentFactory.from(Uri.parse(folderId))
        // A top-level folder yields null; otherwise the chain is a single entry built from the
        // folder's own id and name.
        val driveParents = if (document.isTopLevel) {
            null
        } else {
            DriveParents(
                id = folderId,
                parents = listOf(DriveFileMetadata(id = folderId, name = document.name))
            )
        }
        // flowOf emits this value once and completes, so later changes to the folder are not
        // emitted.
        return flowOf(driveParents)
    }

    suspend fun deleteFiles(files: List<FireflyFileMetadata>) {
        withContext(Dispatchers.IO) {
            // Entries that are not documents are skipped without any log.
            files.filter { it.isDocument }.forEach {
                it.toDocument().delete()
            }
        }
    }
}
