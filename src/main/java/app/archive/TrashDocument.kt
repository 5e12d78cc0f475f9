package app.archive

import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.base.context
import app.common.exts.isFenbevoFile
import java.io.File

class TrashDocument(uri: Uri) : AbstractDocument(uri), Restorable {
    companion object TrashCompanion {
        /**
         * The directory is created on first access.
         */
        val trashUri: Uri by lazy { File(context.filesDir, "local/trash").apply { this.mkdirs() }.toUri() }
    }

    private val file by lazy { uri.toFile() }

    override val parent: Document? by lazy {
        if (isTopLevel) {
            null
        } else {
            file.parentFile?.toUri()?.let { TrashDocument(it) }
        }
    }

    override val treeUri: Uri
        get() = trashUri

    // The trash holds plain files, so name, time and size come from the file itself.

    override val name: String
        get() = if (file.isDirectory) file.name else file.nameWithoutExtension

    override val lastModified: Long
        get() = file.lastModified()

    override val sizeBytes: Long
        get() = file.length()

    override val children: List<Document>
        get() = file.listFiles()?.filter { it.isDirectory || it.isFenbevoFile }?.map { TrashDocument(it.toUri()) }
            ?: emptyList()

    override fun delete() {
        file.deleteRecursively()
        super.delete()
    }

    override fun restore(): Uri? {
        // Without a saved last directory, nothing happens and the entry stays in the trash.
        return DocumentTreeFile.lastDirectory?.let {
            // If exportTo throws or returns null, delete() is not reached and the trash copy is kept.
            exportTo(it)?.also { delete() }
        }
    }
}
