package handler

import android.net.Uri
import app.archive.EncryptedDocument
import app.common.Loggable

class BackupSourceDataHandler : AbstractUriHandler() {
    override fun handles(uri: Uri): Boolean {
        return try {
            EncryptedDocument(uri).run {
                if (hasBackup()) {
                    // Restoring is a side effect of this check, so the validity test below runs
                    // against the recovered data.
                    recoverFromBackup()
                    sourceData.isValidJson()
                } else
                    false
            }
        } catch (ex: Exception) {
            Loggable.getLogger2("BackupSourceDataHandler").error("", ex)
            false
        }
    }
}
