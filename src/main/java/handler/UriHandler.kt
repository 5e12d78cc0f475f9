/*
 * A single check of whether some handler can process a URI.
 */
package handler

import android.net.Uri

interface UriHandler {
    fun canHandle(uri: Uri): Boolean
}
