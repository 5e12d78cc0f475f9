package app.archive

import android.net.Uri
import app.base.context
import app.common.exts.md5
import app.common.exts.pathLastSegment
import java.io.File

/**
 * Base of the helpers that keep files for one document (its working folder, its cached thumbnail,
 * its shared copies). The key is the document's path inside its tree, e.g. "Maps/Work/a.fenbevo",
 * so the key of a folder is a prefix of the keys of its children.
 */
abstract class BaseDocument(private val src: Uri) {
    /**
     * Working folders live under files/, which the system does not clear.
     */
    protected val baseFolder: File
        get() = context.filesDir

    protected val cacheDir: File
        get() = context.cacheDir

    /**
     * A flat, file-name-safe id of the document, stable for the same path.
     */
    val documentId: String by lazy { getKey().md5() }

    fun getKey(): String = src.pathLastSegment

    open fun deleteThumbnail() {
    }

    open fun resetDocument() {
    }
}
