/*
 * Builds recent-file lists that mix cached server entries with locally opened documents, and
 * routes refreshes and deletes to match. An empty folder id means local documents only: the flow
 * skips the server cache and fetchFilesAndParents does nothing. Otherwise the folder's cached
 * entries and the filtered local documents are joined through combine.
 */
package net.fenbevo.donut.firefly_api.repo

import android.net.Uri
import dao.RecentFileDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata
import net.fenbevo.donut.firefly_api.model.isFolder
import remote.FireflyApi
import util.UriUtils

class LocalRecentRepository(
    api: FireflyApi,
    dao: RecentFileDao,
) : RecentRepository(api, dao) {

    /**
     * Each list the DAO's local-files stream emits is filtered before it reaches any collector.
     */
    private fun getLocalFilesFlow(): Flow<List<RecentFileMetadata>> =
        LocalFilesFlow(dao.getAllLocalFilesFlow())

    class LocalFilesFlow(
        private val upstream: Flow<List<RecentFileMetadata>>,
    ) : Flow<List<RecentFileMetadata>> {
        override suspend fun collect(collector: FlowCollector<List<RecentFileMetadata>>) {
            upstream.collect(DocumentFilterCollector(collector))
        }

        private class DocumentFilterCollector(
            private val downstream: FlowCollector<List<RecentFileMetadata>>,
        ) : FlowCollector<List<RecentFileMetadata>> {
            override suspend fun emit(value: List<RecentFileMetadata>) {
                // Keeps non-folder entries whose id parses as a document URI; if none match, an
                // empty list is still emitted rather than skipped.
                val filterResult = value.filter { metadata ->
                    !metadata.isFolder
                            && UriUtils.isDocumentUri(Uri.parse(metadata.id))
                }
                downstream.emit(filterResult)
            }
        }
    }

    private class CombinedFilesFlow(
        private val folderId: String,
        private vararg val flows: Flow<List<RecentFileMetadata>>,
    ) : Flow<List<RecentFileMetadata>> {
        override suspend fun collect(collector: FlowCollector<List<RecentFileMetadata>>) {
            // combine emits nothing until every flow has produced a value, then re-emits on any
            // change; the lambda reads positions 0 and 1, so the remote flow must be passed first
            // and the local flow second.
            combine(*flows) {
                val remoteFiles = it[0]
                val localFiles = it[1]

                // Remote entries come before local ones in the joined list.
                if (folderId.isNotEmpty()) remoteFiles + localFiles else localFiles
            }.collect(collector)
        }
    }

    override fun getFilesFlow(folderId: String): Flow<List<RecentFileMetadata>> {
        if (folderId.isEmpty()) return getLocalFilesFlow()

        return CombinedFilesFlow(folderId, dao.getFilesFlow(folderId), getLocalFilesFlow())
    }

    override suspend fun fetchFilesAndParents(folderId: String) = withContext(Dispatchers.IO) {
        if (folderId.isNotEmpty()) super.fetchFilesAndParents(folderId)
    }

    // Documents are only removed from the local cache, other files are deleted remotely as well.
    suspend fun deleteFiles(files: List<FireflyFileMetadata>) = withContext(Dispatchers.IO) {
        val documentFiles = files.filter { it.isDocument }.map { it.id }
        if (documentFiles.isNotEmpty()) {
            dao.deleteByIds(documentFiles)
        }

        // Every file not flagged as a document takes the server path, which removes the record
        // remotely and then from the cache.
        val driveFile = files.filterNot { it.isDocument }.map { it.id }
        if (driveFile.isNotEmpty()) {
            deleteFilesById(driveFile)
        }
    }
}
