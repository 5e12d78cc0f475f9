package net.fenbevo.bagel.ui.editor.cipher

import cipher.PasswordRejected
import cipher.PasswordRequest

/** Tries [password] on the map of [request]: the dialog closes once it opens, else tells it was rejected. */
internal suspend fun checkPassword(request: PasswordRequest, password: String, model: CipherScreenModel) {
    if (runCatching { request.open(password) }.getOrDefault(false)) {
        model.finish()
    } else {
        model.openError = PasswordRejected
        model.finishCiphering()
    }
}
