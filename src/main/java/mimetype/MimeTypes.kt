package mimetype

import android.webkit.MimeTypeMap

/**
 * The content type an upload of a file with this name is sent with.
 */
fun contentTypeOf(name: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
        ?: "application/octet-stream"
