/*
 * Holds the user's recently opened maps under whatever key the caller passes as parent id. The
 * maps are loaded in a single call and their quarantine state is recorded. Removal happens on the
 * server first and then in the cache.
 */
package repository

import kotlinx.coroutines.flow.Flow
import model.CloudFile
import model.QuarantineStatus

/** The maps the user opened lately. The listing's parent id is the team id (all teams share it). */
class RecentRepository(private val users: UserRepository, private val teams: TeamRepository, private val quarantine: QuarantineCache) :
    ListingCache(), DocumentSource {
    override fun observeDocuments(parentId: String): Flow<List<CloudFile>> = observe(parentId)

    override suspend fun refresh(parentId: String) {
        // When signed out, the listing is emptied.
        if (users.session.value == null) return put(parentId, emptyList())
        val files = users.api.listRecents().files
        quarantine.update(files.associate { it.fileId to it.quarantineStatus?.takeIf { s -> s == QuarantineStatus.Quarantined }?.name })
        // Every entry is a file, and a time that cannot be parsed becomes 0.
        put(parentId, files.map { CloudFile(it.fileId, it.name, it.parentFolderId, false, it.teamId, it.spaceId, it.modifiedTime.toLongOrNull() ?: 0) })
    }

    /**
     * With no team selected, the key is the empty string.
     */
    suspend fun refresh() = refresh(teams.selectedTeam.value?.id ?: "")

    suspend fun remove(document: CloudFile) = removeAll(listOf(document))

    suspend fun removeAll(documents: List<CloudFile>) {
        users.api.removeRecents(documents.map { it.id })
        drop(documents.map { it.id })
    }
}
