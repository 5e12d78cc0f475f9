package repository

import kotlinx.coroutines.flow.Flow
import model.CloudFile

/** The files others shared with the user, by team. The listing's parent id is the team id. */
class SharedRepository(private val users: UserRepository, private val teams: TeamRepository) : ListingCache(), DocumentSource {
    override fun observeDocuments(parentId: String): Flow<List<CloudFile>> = observe(parentId)

    override suspend fun refresh(parentId: String) {
        if (parentId.isEmpty() || users.session.value == null) return put(parentId, emptyList())
        put(parentId, users.api.listShared(parentId).files.map {
            CloudFile(it.fileId, it.name, it.parentFolderId, false, it.teamId, it.spaceId, it.modifiedTime.toLongOrNull() ?: 0, it.size ?: 0)
        })
    }

    suspend fun refresh() = refresh(teams.selectedTeam.value?.id ?: "")

    /** Gives up a shared file: it leaves the list. */
    suspend fun leave(document: CloudFile) {
        users.api.leaveShared(document.id)
        drop(listOf(document.id))
    }

    /** Reports a shared file to the server's review. */
    suspend fun report(document: CloudFile) = users.api.report(document.id, listOf("inappropriate"), "")
}
