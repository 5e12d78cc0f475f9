package net.fenbevo.donut.document

import android.net.Uri
import app.archive.AbstractDocument
import app.archive.DocumentTreeFile
import app.archive.TrashDocument

/**
 * The local document at a uri: a trashed one below the trash folder, else one of the folder the
 * user picked for the maps.
 */
object DocumentFactory {
    fun from(uri: Uri): AbstractDocument =
        if (uri.toString().startsWith(TrashDocument.trashUri.toString())) TrashDocument(uri) else DocumentTreeFile(uri)
}
