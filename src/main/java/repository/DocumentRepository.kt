/*
 * Lists, creates, renames, moves, copies, deletes and imports map files in the maps folder the
 * user chose. Each id is handled either as a java.io.File path or as a storage-access document
 * uri. Disk work runs on the IO dispatcher. Afterwards the code either reloads the affected folder
 * through refresh, which stores the listing in the inherited ListingCache, or drops removed ids
 * from every cached listing. uniqueName and newBlankMapName read those cached listings, so the
 * names they pick are only as current as the last refresh of that folder.
 */
package repository

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import preference.PreferenceDataSource
import androidx.documentfile.provider.DocumentFile
import app.archive.EncryptedDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import model.CloudFile
import model.SafFile
import picker.FilePicker
import java.io.File
import java.io.IOException

/**
 * The maps on this device, in the folder the user chose: a plain path (file:// or /...) or a
 * storage-access tree (content://). A document's id is its path or document uri.
 */
class DocumentRepository(private val context: Context, private val preferences: PreferenceDataSource) : ListingCache(), FolderTree {
    override fun observeDocuments(parentId: String): Flow<List<CloudFile>> = observe(parentId)

    private fun isPath(id: String) = id.startsWith("/") || id.startsWith("file://")

    private fun file(id: String) = File(if (id.startsWith("file://")) Uri.parse(id).path!! else id)

    /**
     * Null when a tree uri cannot be opened as a DocumentFile; callers treat that as an empty
     * folder or as a failure.
     */
    private fun folder(id: String): DocumentFile? =
        if (isPath(id)) DocumentFile.fromFile(file(id)) else DocumentFile.fromTreeUri(context, Uri.parse(id))

    /**
     * File-backed entries take the bare path as id, so the id matches what isPath and file accept;
     * tree entries keep the full uri string as id and become SafFile.
     */
    private fun DocumentFile.entry(parentId: String): CloudFile =
        if (uri.scheme == "file") CloudFile(uri.path!!, name ?: "", parentId, isDirectory, modifiedTime = lastModified(), size = length())
        else SafFile(uri.toString(), name ?: "", parentId, isDirectory, lastModified(), length())

    override suspend fun refresh(parentId: String) {
        val entries = withContext(Dispatchers.IO) {
            // A missing or non-directory parent lists as empty; only folders and names ending in
            // the map extension, in any letter case, are kept.
            folder(parentId)?.takeIf { it.isDirectory }?.listFiles().orEmpty()
                .filter { it.isDirectory || it.name.orEmpty().endsWith(CloudFile.MAP_EXTENSION, true) }
                .map { it.entry(parentId) }
        }
        // Replaces the whole listing for this parent, so entries gone from disk also vanish for
        // observers.
        put(parentId, entries)
    }

    /**
     * Runs block off the main thread, then reloads parentId when one is given; an exception thrown
     * by block skips the reload.
     */
    private suspend fun io(parentId: String?, block: () -> Unit) {
        withContext(Dispatchers.IO) { block() }
        parentId?.let { refresh(it) }
    }

    /** For a path, the folder above while it is inside the maps folder; a storage tree is only walked down. */
    override suspend fun parentOf(folderId: String): String? {
        if (!isPath(folderId)) return null
        // When the chosen root is itself a tree uri, a path folder gets no parent either.
        val root = preferences.rootDirectory.state.value.let { if (isPath(it)) file(it) else return null }
        val parent = file(folderId).parentFile ?: return null
        // A prefix test on the path: with root /sdcard/Maps, the folder /sdcard/Maps/Trips gives
        // /sdcard/Maps, while /sdcard/Maps itself gives null because /sdcard lies above the root.
        return parent.path.takeIf { parent.path.startsWith(root.path) }
    }

    override suspend fun move(documents: List<CloudFile>, toFolderId: String) {
        withContext(Dispatchers.IO) {
            documents.forEach { doc ->
                if (isPath(doc.id)) {
                    val source = file(doc.id)
                    val dest = File(file(toFolderId), source.name)
                    // Fails when the target folder already holds the name (unless that entry is
                    // the map itself) or when the rename fails; maps moved before the failure stay
                    // moved, and the cache is left as it was.
                    if (dest.exists() && dest != source || !source.renameTo(dest)) throw IOException("Can't move ${doc.name}")
                } else {
                    // Tree documents move through the provider, which takes the source's parent
                    // uri as well as the target folder.
                    DocumentsContract.moveDocument(context.contentResolver, Uri.parse(doc.id), Uri.parse(doc.parentId), Uri.parse(toFolderId))
                }
            }
        }
        // The moved ids leave every cached listing, the source folder's included, before the
        // target folder is reloaded.
        drop(documents.map { it.id })
        refresh(toFolderId)
    }

    suspend fun newFolder(parentId: String, name: String) = io(parentId) {
        folder(parentId)?.createDirectory(name) ?: throw IOException("Can't create the folder $name")
    }

    suspend fun rename(document: CloudFile, name: String) = io(document.parentId) {
        // Files always end in the map extension: renaming to Trip gives Trip plus the extension;
        // folders keep the name as typed.
        val target = if (document.isFile() && !name.endsWith(CloudFile.MAP_EXTENSION)) name + CloudFile.MAP_EXTENSION else name
        if (isPath(document.id)) {
            val old = file(document.id)
            val dest = File(old.parentFile, target)
            // Where the storage ignores case, a name that differs from the map's own only in case is the map itself.
            val taken = dest != old && old.parentFile.list().orEmpty().any { it != old.name && it.equals(target, true) }
            // The move is refused only when the target exists and a different entry holds the
            // name, so a rename that changes only the case of the same map goes on to renameTo.
            if (dest.exists() && taken || !old.renameTo(dest)) throw IOException("Can't rename ${document.name}")
        } else {
            // For tree documents the outcome of the rename is not checked; the refresh that
            // follows shows the result.
            DocumentFile.fromSingleUri(context, Uri.parse(document.id))?.renameTo(target)
        }
    }

    suspend fun delete(documents: List<CloudFile>) {
        withContext(Dispatchers.IO) {
            // Plain paths are deleted together with their contents, tree documents through the
            // provider. Any failure stops the loop, leaving earlier deletions done and the cache
            // untouched.
            documents.forEach { doc ->
                if (isPath(doc.id)) { if (!file(doc.id).deleteRecursively()) throw IOException("Can't delete ${doc.name}") }
                else if (DocumentFile.fromSingleUri(context, Uri.parse(doc.id))?.delete() != true) throw IOException("Can't delete ${doc.name}")
            }
        }
        drop(documents.map { it.id })
    }

    suspend fun duplicate(document: CloudFile) = duplicate(listOf(document))

    /** Copies maps beside themselves, as "<name> copy". */
    suspend fun duplicate(documents: List<CloudFile>) {
        // Folders are skipped, and so are files with no parent id.
        documents.filter { it.isFile() }.forEach { doc ->
            val parentId = doc.parentId ?: return@forEach
            // With Plan already present as Plan copy, the next name tried is Plan copy 2.
            val name = uniqueName(parentId, doc.name.removeSuffix(CloudFile.MAP_EXTENSION) + " copy")
            // io(null) skips the reload after each file; instead each distinct parent is reloaded
            // once at the end.
            io(null) {
                val target = createFile(parentId, name)
                // Both sides go through the content resolver, so path and tree sources are read
                // the same way, through their uri.
                context.contentResolver.openInputStream(uri(doc.id)).use { input ->
                    context.contentResolver.openOutputStream(target).use { output -> input!!.copyTo(output!!) }
                }
            }
        }
        documents.mapNotNull { it.parentId }.toSet().forEach { refresh(it) }
    }

    private fun uri(id: String): Uri = if (isPath(id)) Uri.fromFile(file(id)) else Uri.parse(id)

    // A plain folder gets the file under its own name (DocumentFile would add ".bin" for this type).
    private fun createFile(parentId: String, name: String): Uri =
        if (isPath(parentId)) File(file(parentId), name).takeIf { it.createNewFile() }?.let { Uri.fromFile(it) } ?: throw IOException("Can't create $name")
        else folder(parentId)?.createFile("application/octet-stream", name)?.uri ?: throw IOException("Can't create $name")

    /** "Untitled", or "Untitled 2", 3... when taken. */
    suspend fun newBlankMapName(parentId: String, base: String = "Untitled"): String {
        // Loads the folder only when it has never been listed; otherwise the old listing is
        // reused.
        if (listings.value[parentId] == null) refresh(parentId)
        return uniqueName(parentId, base)
    }

    private fun uniqueName(parentId: String, base: String): String {
        val taken = listings.value[parentId].orEmpty().map { it.name.removeSuffix(CloudFile.MAP_EXTENSION) }.toSet()
        // Counts up from 1 and leaves out the number for the first name: Untitled, Untitled 2,
        // Untitled 3. Existing names are compared without the map extension, and the extension is
        // added to the result.
        return generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base $it" }.first { it !in taken } + CloudFile.MAP_EXTENSION
    }

    /** A new map from the template (or what [init] writes) in the folder. */
    suspend fun createBlankMap(parentId: String, name: String, init: (EncryptedDocument) -> Unit = { it.initFromTemplate() }): CloudFile {
        val uri = withContext(Dispatchers.IO) {
            // init writes into the new file before the reload, so the listing sees the filled map.
            createFile(parentId, name).also { init(EncryptedDocument(it)) }
        }
        refresh(parentId)
        // Looks up the fresh entry by the same id form that entry() produces; if the listing lacks
        // it, a bare entry with the uri string as id is returned.
        return listings.value[parentId].orEmpty().firstOrNull { it.id == (if (uri.scheme == "file") uri.path else uri.toString()) }
            ?: CloudFile(uri.toString(), name, parentId, false)
    }

    /** Copies the maps the user picks into the folder. */
    suspend fun import(filePicker: FilePicker, parentId: String) {
        val picked = filePicker.pickFiles()
        picked.forEach { file ->
            io(null) {
                // Only the last segment of the picked name is kept, so a name that contains
                // folders lands directly in this folder.
                val target = createFile(parentId, File(file.name).name)
                context.contentResolver.openOutputStream(target).use { it!!.write(file.readBytes()) }
            }
        }
        // One reload after all copies; a failure in any copy skips it.
        refresh(parentId)
    }
}
