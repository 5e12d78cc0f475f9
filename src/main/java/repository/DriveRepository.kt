/*
 * Mirrors the cloud drive's folders through the API client held by the user repository. Each call
 * goes to the server and then either reloads the folder it touched or drops the changed ids from
 * the inherited listing cache. refresh pages through a folder, passes each item's quarantine state
 * to the shared QuarantineCache and stores the converted entries; uniqueName later reads these
 * entries to pick free names. Content moves as bytes: new maps through temporary files, downloads
 * into the chosen local folder.
 */
package repository

import android.content.Context
import app.archive.EncryptedDocument
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import model.CloudFile
import model.DriveItemType
import model.ListDriveWithPaginationItem
import model.QuarantineStatus
import picker.FilePicker
import preference.PreferenceDataSource
import java.io.File

/** Maps an item of a drive listing to a list entry. */
fun ListDriveWithPaginationItem.toCloudFile() = CloudFile(
    id = fileId ?: folderId ?: fenbevoId,
    name = name,
    parentId = parentFolderId,
    isFolder = type == DriveItemType.Folder || (folderId != null && fileId == null),
    teamId = teamId,
    spaceId = spaceId,
    modifiedTime = modifiedTime?.toLongOrNull() ?: 0,
    size = size ?: 0,
    quarantined = quarantineStatus == QuarantineStatus.Quarantined,
)

/** The cloud drive's folders: listing, new folders and maps, rename, copy, trash, upload and download. */
class DriveRepository(
    private val context: Context,
    private val users: UserRepository,
    private val quarantine: QuarantineCache,
    private val preferences: PreferenceDataSource,
) : ListingCache(), FolderTree {
    override fun observeDocuments(parentId: String): Flow<List<CloudFile>> = observe(parentId)

    override suspend fun refresh(parentId: String) {
        // With no folder id or no session the listing is emptied instead of loaded, so signed-out
        // views show nothing.
        if (parentId.isEmpty() || users.session.value == null) return put(parentId, emptyList())
        val items = buildList {
            // Pages are fetched until the server returns no continuation key; the first request
            // passes null.
            var lastKey: String? = null
            do {
                val page = users.api.listFolder(parentId, lastKey)
                addAll(page.items)
                lastKey = page.lastKey
            } while (lastKey != null)
        }
        // Only quarantined items carry a reason (the status name). Every other listed id maps to
        // null, which removes it from the cache.
        quarantine.update(items.associate { (it.fileId ?: it.folderId ?: it.fenbevoId) to it.quarantineStatus?.takeIf { s -> s == QuarantineStatus.Quarantined }?.name })
        put(parentId, items.map { it.toCloudFile() })
    }

    // The last of the ancestor ids is taken as the parent; the result is null when there are none.
    override suspend fun parentOf(folderId: String): String? = users.api.getAncestorIds(folderId).lastOrNull()

    override suspend fun move(documents: List<CloudFile>, toFolderId: String) {
        // Documents are grouped by source folder because one move call names a single source; each
        // call then splits folder ids from file ids.
        documents.groupBy { it.parentId }.forEach { (from, group) ->
            val (folders, files) = group.partition { it.isFolder }
            users.api.move(from, toFolderId, folders.map { it.id }, files.map { it.id })
        }
        drop(documents.map { it.id })
        refresh(toFolderId)
    }

    suspend fun createFolder(parentId: String, name: String) {
        users.api.createFolder(parentId, name)
        refresh(parentId)
    }

    suspend fun rename(document: CloudFile, name: String) {
        // Only the parent's listing is reloaded; when there is no parent id, nothing is reloaded.
        if (document.isFolder) users.api.renameFolder(document.id, name) else users.api.renameFile(document.id, name)
        document.parentId?.let { refresh(it) }
    }

    suspend fun moveToTrash(document: CloudFile) = moveToTrash(listOf(document))

    suspend fun moveToTrash(documents: List<CloudFile>) {
        // Returns before calling the server when there is nothing to remove.
        if (documents.isEmpty()) return
        val (folders, files) = documents.partition { it.isFolder }
        users.api.remove(folders.map { it.id }, files.map { it.id })
        // Trashed items leave the cached listings without a reload.
        drop(documents.map { it.id })
    }

    suspend fun duplicate(document: CloudFile) = duplicate(listOf(document))

    /** Copies the files (folders are not copied) beside themselves. */
    suspend fun duplicate(documents: List<CloudFile>) {
        // One server copy per file, in order; each parent is reloaded once afterwards.
        documents.filter { it.isFile() }.forEach { users.api.duplicate(it.id) }
        documents.mapNotNull { it.parentId }.toSet().forEach { refresh(it) }
    }

    /** A new map from the template (or what [init] writes), stored in the folder; null when it could not be made. */
    suspend fun createBlankMap(parentId: String, base: String = "Untitled", init: (EncryptedDocument) -> Unit = { it.initFromTemplate() }): CloudFile? = withContext(Dispatchers.IO) {
        // The template is written to a temporary file in the cache dir and uploaded as bytes;
        // finally deletes the file even when the upload fails.
        val file = File.createTempFile("blank", CloudFile.MAP_EXTENSION, context.cacheDir)
        try {
            init(EncryptedDocument(Uri.fromFile(file)))
            // The name is picked from the cached listing of parentId, so a folder that was never
            // loaded offers the plain base name.
            val name = uniqueName(parentId, base, CloudFile.MAP_EXTENSION)
            users.api.upload(parentId, name, file.readBytes()).toCloudFile().also { refresh(parentId) }
        } finally {
            file.delete()
        }
    }

    private fun uniqueName(parentId: String, base: String, extension: String): String {
        val taken = listings.value[parentId].orEmpty().map { it.name }.toSet()
        // Names are compared with their extension: when Untitled plus the extension is taken,
        // Untitled 2 plus the extension is chosen.
        return generateSequence(1) { it + 1 }.map { if (it == 1) "$base$extension" else "$base $it$extension" }.first { it !in taken }
    }

    /** Stores a file in the folder. */
    suspend fun uploadBytes(parentId: String, name: String, bytes: ByteArray): CloudFile =
        users.api.upload(parentId, name, bytes).toCloudFile().also { refresh(parentId) }

    /** Uploads the files the user picks into the folder. */
    suspend fun upload(parentId: String, filePicker: FilePicker) {
        val picked = filePicker.pickFiles()
        // Files are uploaded one by one, each read on the IO dispatcher; a single reload follows
        // only if anything was picked.
        picked.forEach { users.api.upload(parentId, it.name, withContext(Dispatchers.IO) { it.readBytes() }) }
        if (picked.isNotEmpty()) refresh(parentId)
    }

    /** A file's content. */
    suspend fun fetch(file: CloudFile): ByteArray = users.api.download(file.id)

    /** Stores new content for a file. */
    suspend fun save(file: CloudFile, bytes: ByteArray) = users.api.updateContent(file.id, bytes)

    /** Saves a copy of the file in the local maps folder (or the app's download folder); its path. */
    suspend fun download(file: CloudFile): File {
        val bytes = users.api.download(file.id)
        return withContext(Dispatchers.IO) {
            // Only a plain path root is used; a tree uri or any other value sends the file to
            // downloads under the app's files dir.
            val root = preferences.rootDirectory.state.value.takeIf { it.startsWith("/") || it.startsWith("file://") }
            val dir = root?.let { File(Uri.parse(it).path ?: it) } ?: File(context.filesDir, "downloads")
            dir.mkdirs()
            // Keeps only the last segment of the name and overwrites any existing file with that
            // name.
            File(dir, File(file.name).name).apply { writeBytes(bytes) }
        }
    }
}
