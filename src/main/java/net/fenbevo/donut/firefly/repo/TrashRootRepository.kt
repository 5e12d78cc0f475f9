/*
 * Serves the fixed top level of the trash: two entries, the local and cloud trash parents. It has
 * nothing to fetch and no parents.
 */
package net.fenbevo.donut.firefly.repo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import app.common.Loggable
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.TrashFileMetadata

class TrashRootRepository() : FileRepository, Loggable {
    override suspend fun fetchFilesAndParents(folderId: String) {
        // do nothing
    }

    override fun getFilesFlow(folderId: String): Flow<List<DriveFileMetadata>> {
        // flowOf emits this one list, local entry first, and then completes.
        return flowOf(listOf(TrashFileMetadata.LOCAL_TRASH_PARENT, TrashFileMetadata.CLOUD_TRASH_PARENT))
    }

    override fun getParentsFlow(folderId: String): Flow<List<DriveFileMetadata>> {
        return emptyFlow()
    }
}
