/*
 * Presents files under a trash folder in the app's files directory as a tree of documents. Each
 * node gets its File lazily from b_2.a(uri) and wraps children and its parent as new
 * TrashDocuments. remove deletes the node's files and then defers to the base class. restore
 * copies the entry into LocalDocument.root and then removes it.
 */
package net.fenbevo.donut.document

import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import A1.b_2
import K8.h_2
import L8.g_2

open class TrashDocument(uri: Uri) : AbstractDocument(uri), RestorableDocument {
    private val file by lazy {
        b_2.a(uri)
    }
    /**
     * Null when isRoot() is true or when the file has no parent path; otherwise the parent is
     * built once per instance.
     */
    override val parent: Document? by lazy {
        if (isRoot()) {
            null
        } else {
            file.parentFile?.let {
                TrashDocument(Uri.fromFile(it))
            }
        }
    }

    override fun getRootUri(): Uri = Companion.root

    override fun list(): List<Document> {
        // Keeps directories plus files that pass g_2.b. A null listFiles result gives an empty
        // list.
        return file.listFiles()?.filter {
            it.isDirectory || g_2.b(it)
        }?.map {
            TrashDocument(Uri.fromFile(it))
        } ?: emptyList()
    }

    override fun remove(): Uri? {
        // The result of deleteRecursively is ignored, so super.remove runs even after a partial
        // deletion.
        file.deleteRecursively()
        return super.remove()
    }

    @Throws(FileNotFoundException::class)
    override fun restore(): Uri {
        // A null LocalDocument.root and a null copy result both end in the thrown Exception.
        return LocalDocument.root?.let {
            // The trash entry is removed only after the copy returns a uri, so a failed copy keeps it.
            copyToDocument(it)?.also { remove() }
        } ?: throw Exception("Failed to restore ${getUri()}, LocalDocument.root is null")
    }

    companion object {
        /**
         * Computed once per process; mkdirs makes sure the folder exists before its uri is handed
         * out.
         */
        val root: Uri by lazy {
            File(h_2.a().filesDir, "local/trash")
                .apply { mkdirs() }
                .let { Uri.fromFile(it) }
        }
    }
}
