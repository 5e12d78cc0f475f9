package repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import model.CloudFile

/** The documents of a folder (or of a team's trash, recents, shared files), and their reload. */
interface DocumentSource {
    fun observeDocuments(parentId: String): Flow<List<CloudFile>>

    suspend fun refresh(parentId: String)

    /** The folder with this id as a listing showed it; null for a top folder (a space, the maps folder). */
    fun observeFolder(id: String): Flow<CloudFile?>
}

/** A folder tree whose documents can be moved between folders. */
interface FolderTree : DocumentSource {
    /** The folder above, null at the top. */
    suspend fun parentOf(folderId: String): String?

    suspend fun move(documents: List<CloudFile>, toFolderId: String)
}

/** Listings by parent id, as last loaded. */
open class ListingCache {
    protected val listings = MutableStateFlow<Map<String, List<CloudFile>>>(emptyMap())

    fun observe(parentId: String): Flow<List<CloudFile>> = listings.map { it[parentId] ?: emptyList() }

    fun observeFolder(id: String): Flow<CloudFile?> = listings.map { all -> all.values.firstNotNullOfOrNull { list -> list.firstOrNull { it.id == id } } }

    protected fun put(parentId: String, documents: List<CloudFile>) = listings.update { it + (parentId to documents) }

    /** Takes documents out of every listing, without a reload. */
    protected fun drop(ids: Collection<String>) =
        listings.update { all -> all.mapValues { (_, list) -> list.filterNot { it.id in ids } } }
}
