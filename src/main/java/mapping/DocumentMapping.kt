package mapping

import android.net.Uri
import app.archive.AbstractDocument
import app.archive.Document
import app.archive.TrashDocument
import app.common.exts.getDisplayName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import net.fenbevo.donut.document.DocumentFactory
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.FileMetadataType
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata
import net.fenbevo.donut.firefly_api.model.TrashFileMetadata

/*
 * Local documents as entries of the drive's lists (isDocument, the id is the document's uri), and
 * back.
 */

/** A time as the drive's server writes it (ISO 8601, UTC). */
fun isoTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

private fun Document.fileType() = if (isDirectory) FileMetadataType.Folder else FileMetadataType.File

fun Document.toDriveFileMetadata() = DriveFileMetadata(
    id = uri.toString(),
    name = name,
    parentFolderId = parent?.uri?.toString() ?: "",
    modifiedTime = isoTime(lastModified),
    type = fileType(),
    isDocument = true,
)

fun FireflyFileMetadata.toUri(): Uri = Uri.parse(id)

fun FireflyFileMetadata.toDocument(): AbstractDocument = DocumentFactory.from(toUri())

/** The document the file menu of the local documents (StatesManager) acts on. */
fun DriveFileMetadata.toFileMenuData(): Document = toDocument()

object TrashDocuments {
    fun of(file: FireflyFileMetadata) = TrashDocument(file.toUri())
}

object RecentFiles {
    /** A local document the user worked on now. */
    fun fromUri(uri: Uri) = RecentFileMetadata(
        id = uri.toString(),
        name = uri.getDisplayName(),
        modifiedTime = isoTime(System.currentTimeMillis()),
        type = FileMetadataType.File,
        isDocument = true,
    )
}

object DocumentMetadata {
    /** A trashed local document, listed in the trash folder it is in. */
    fun toFileMetadata(document: Document) = TrashFileMetadata(
        id = document.uri.toString(),
        name = document.name,
        parentFolderId = document.parent?.uri?.toString() ?: "",
        modifiedTime = isoTime(document.lastModified),
        type = document.fileType(),
        isDocument = true,
        trashParentId = document.parent?.uri?.toString() ?: TrashDocument.trashUri.toString(),
    )
}
