/*
 * Lists a team's trash from the server into the listing cache, keyed by team id. Entries can be
 * restored or deleted for good; either way they are dropped from the cache without a reload.
 */
package repository

import kotlinx.coroutines.flow.Flow
import model.CloudFile
import model.DriveItemType

/** The trash of a team: what was removed, to restore or delete for good. The listing's parent id is the team id. */
class TrashRepository(private val users: UserRepository, private val teams: TeamRepository) : ListingCache(), DocumentSource {
    override fun observeDocuments(parentId: String): Flow<List<CloudFile>> = observe(parentId)

    override suspend fun refresh(parentId: String) {
        // An empty team id or no session empties the listing.
        if (parentId.isEmpty() || users.session.value == null) return put(parentId, emptyList())
        // The id falls back from fileId to folderId to fenbevoId; an item counts as a folder by
        // its type or by having only a folderId.
        put(parentId, users.api.listTrash(parentId).items.map { item ->
            val m = item.metadata
            // personal depends on the teams cached in TeamRepository, so it is false for a team
            // that has not been loaded yet.
            CloudFile(
                id = m.fileId ?: m.folderId ?: m.fenbevoId,
                name = m.name,
                parentId = m.parentFolderId,
                isFolder = m.type == DriveItemType.Folder || (m.folderId != null && m.fileId == null),
                teamId = m.teamId,
                spaceId = m.spaceId,
                modifiedTime = m.modifiedTime.toLongOrNull() ?: 0,
                size = m.size ?: 0,
                personal = teams.findTeam(m.teamId)?.let { model.TeamType.Personal == it.type } ?: false,
            )
        })
    }

    /** Reloads the trash of the selected team. */
    suspend fun refresh() = refresh(teams.selectedTeam.value?.id ?: "")

    suspend fun restore(documents: List<CloudFile>) {
        // Folders and files go to the server as separate id lists.
        val (folders, files) = documents.partition { it.isFolder }
        users.api.restore(folders.map { it.id }, files.map { it.id })
        drop(documents.map { it.id })
    }

    suspend fun delete(documents: List<CloudFile>) {
        val (folders, files) = documents.partition { it.isFolder }
        users.api.deleteForever(folders.map { it.id }, files.map { it.id })
        drop(documents.map { it.id })
    }
}
