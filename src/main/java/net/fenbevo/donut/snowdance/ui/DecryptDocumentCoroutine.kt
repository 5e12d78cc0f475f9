/*
 * Tries to decrypt the open document with a password, then either prepares its data and clears the
 * decrypt dialog or reports the failure.
 */
package net.fenbevo.donut.snowdance.ui

import app.exceptions.WrongPasswordException as PasswordException
import java.util.Date
import resources.ResourceErrorCode

internal suspend fun decryptDocument(
    activity: SnowdanceActivity,
    password: String
) {
    kotlin.runCatching {
        // Recorded first so the success benchmark covers the whole decrypt.
        activity.startDecryptingTime = Date().time
        activity.editorVm.isDecrypting = true
        activity.documentVm.decrypt(password, activity.editorVm.decryptDialogHint)
    }.onSuccess {
        activity.prepareData()
        activity.editorVm.clearDecryptDialog()
        activity.benchmark(activity.startDecryptingTime, "Decrypted")
    }.onFailure {
        // A wrong password keeps the dialog open with an error; any other failure shows the
        // invalid-file screen.
        if (it is PasswordException) {
            activity.editorVm.updateDecryptDialogErrMsg(activity.getString(ResourceErrorCode.decryptError))
        } else {
            activity.editorVm.showInvalidFileScreen("Failed to open when decrypt.")
        }
    }
}
