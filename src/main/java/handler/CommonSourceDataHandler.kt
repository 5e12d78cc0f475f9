/*
 * Accepts a URI whose document's source data has null sheets, or otherwise valid JSON; any
 * exception is logged and yields false.
 */
package handler

import android.net.Uri
import app.archive.EncryptedDocument
import app.common.Loggable

class CommonSourceDataHandler : AbstractUriHandler() {
    override fun handles(uri: Uri): Boolean {
        return try {
            val sourceData = EncryptedDocument(uri).sourceData
            if (sourceData.sheets == null) true else sourceData.isValidJson()
        } catch (ex: Exception) {
            Loggable.getLogger2("CommonSourceDataHandler").error("", ex)
            return false
        }
    }
}
