/*
 * Extension helpers on Uri that read a file's name, size, modification time and directory flag,
 * and copy its content, choosing a path by scheme. Content URIs go through the content resolver or
 * a single-URI DocumentFile, file URIs through java.io.File, and other schemes get defaults.
 * getDisplayName feeds the base name, extension and hidden checks. Copy and name-lookup failures
 * are logged and reported rather than thrown.
 */
package app.common.exts

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile
import app.base.appContentResolver
import app.base.appContext
import app.common.CrashHandler
import app.common.Logger

/**
 * Mode "wt" truncates the destination, so a shorter source leaves no old tail. If no output stream
 * opens, it returns silently; if no input stream opens, nothing is copied. Both streams are closed
 * by use.
 */
fun Uri.copyTo(dest: Uri) {
    try {
        val outputStream = appContentResolver.openOutputStream(dest, "wt")
            ?: return
        outputStream.use { output ->
            appContentResolver.openInputStream(this)?.use { it.copyTo(output) }
        }
    } catch (e: Exception) {
        Logger.of("UriExt").error("Failed to copyTo", e)
        CrashHandler.recordException(e)
    }
}

/**
 * Keeps the text after the first colon and trims slashes at both ends: "/tree/primary:Docs/a.txt/"
 * gives "Docs/a.txt". With no colon, the whole path is kept. A null path throws.
 */
val Uri.pathLastSegment get() = path!!.substringAfter(":").trim('/')

fun Uri.exists(): Boolean {
    // The URI is read as a tree URI, and it gives false when no DocumentFile can be built.
    return DocumentFile.fromTreeUri(appContext, this)?.exists() ?: false
}

fun Uri.getBaseName(): String {
    // Directory names are returned whole, so a dot in a folder name is kept.
    return if (isDirectory()) {
        getDisplayName()
    } else
        getDisplayName().removeExtension()
}


/**
 * Gives the text after the last dot, or "" when there is none: "a.tar.gz" gives "gz".
 */
val Uri.nameWithoutDots get() = getDisplayName().substringAfterLast(".", "")


fun Uri.getDocumentSize(): Long {
    // File URIs and every other non-content scheme report 0.
    return if (isContentUri) {
        val file = toDocumentFile()
        return file.length()
    } else {
        0L
    }
}

fun Uri.getLastModified(): Long {
    return if (isContentUri) {
        val document = toDocumentFile()
        return document.lastModified()
    } else
        0L
}

fun Uri.getDisplayName(): String {
    // Fallback name keeps only the last segment: "A/B/c.txt" gives "c.txt". A returned row
    // overrides it.
    var name = pathLastSegment.substringAfterLast("/")
    if (isContentUri) {
        try {
            val cursor = appContentResolver
                .query(this,
                    arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    name = it.getString(0)
                }
            }
        } catch (e: Exception) {
            CrashHandler.recordException(e)
            Logger.of("UriExt").warn("Failed to get display name", e)
        }
    }
    return name
}


/**
 * With no dot, this returns the whole display name, because substringAfterLast defaults to its
 * input.
 */
fun Uri.getFileExtension() = getDisplayName().substringAfterLast(".")

fun Uri.isDirectory(): Boolean {
    return if (isContentUri) {
        val document = toDocumentFile()
        document.isDirectory()
    } else if (isFileUri) {
        toFile().isDirectory
    } else false
}

val Uri.isContentUri get() = scheme == ContentResolver.SCHEME_CONTENT

val Uri.isFileUri get() = scheme == ContentResolver.SCHEME_FILE

fun Uri.isHidden() = getDisplayName().isHiddenName()


/**
 * A null from fromSingleUri throws NullPointerException, which reaches callers such as
 * getDocumentSize.
 */
fun Uri.toDocumentFile(): DocumentFile = DocumentFile.fromSingleUri(appContext, this)!!
