package net.fenbevo.donut.firefly.repo

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata

/**
 * Where a list of the drive shows its files from: fetchFilesAndParents brings the local copy of a
 * folder up to date with its source, the flows show that copy (the parents flow gives the folders
 * above it, a FireflyParents, or nothing).
 */
interface FileRepository {
    suspend fun fetchFilesAndParents(folderId: String)

    fun getFilesFlow(folderId: String): Flow<List<FireflyFileMetadata>>

    fun getParentsFlow(folderId: String): Flow<*>
}
