/*
 * Holds the Compose-observable state of a password dialog with two modes: open mode answers a
 * PasswordRequest, and manage mode has no request and sets hasCurrentPassword from
 * currentlyEncrypted. openForPassword and openForManage each reset every field and then show the
 * dialog. submitPassword marks ciphering and launches checkPassword in screenModelScope with the
 * stored request. cancelPassword and finish clear the request and hide the dialog. The isRetired
 * callback blocks submission and the cancel callback once it returns true.
 */
package net.fenbevo.bagel.ui.editor.cipher

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cipher.OpenError
import cipher.PasswordRejected
import cipher.PasswordRequest
import kotlinx.coroutines.launch

class CipherScreenModel(private val isRetired: () -> Boolean = { false }) : ScreenModel {
    var isVisible by mutableStateOf(false)
        private set
    var isOpenMode by mutableStateOf(true)
        private set
    var hasCurrentPassword by mutableStateOf(false)
        private set
    var passwordHint by mutableStateOf("")
        private set
    var wrongPasswordMsg by mutableStateOf("")
    var openError by mutableStateOf<OpenError?>(null)
    var isCiphering by mutableStateOf(false)

    // The pending request; only openForPassword sets it, and while it is null submitPassword and
    // cancelPassword return at once.
    private var current: PasswordRequest? = null

    override fun onDispose() {}

    fun openForPassword(request: PasswordRequest) {
        current = request
        isOpenMode = true
        hasCurrentPassword = false
        passwordHint = request.hint
        wrongPasswordMsg = ""
        // A request flagged showError opens with PasswordRejected already shown.
        openError = if (request.showError) PasswordRejected else null
        isCiphering = false
        isVisible = true
    }

    fun openForManage(currentlyEncrypted: Boolean) {
        current = null
        isOpenMode = false
        // Manage mode clears the request, so submit and cancel do nothing until openForPassword
        // runs again.
        hasCurrentPassword = currentlyEncrypted
        passwordHint = ""
        wrongPasswordMsg = ""
        openError = null
        isCiphering = false
        isVisible = true
    }

    fun close() {
        isVisible = false
    }

    fun finishCiphering() {
        isCiphering = false
    }

    fun setWrongPassword(msg: String) {
        wrongPasswordMsg = msg
        isCiphering = false
    }

    fun submitPassword(password: String) {
        // Returns with no effect if no request is pending, if a check is already running or if
        // isRetired reports true, so a double submit cannot launch two checks.
        val req = current ?: return
        if (isCiphering) return
        if (isRetired()) return
        isCiphering = true
        openError = null
        screenModelScope.launch { checkPassword(req, password, this@CipherScreenModel) }
    }

    fun cancelPassword() {
        val req = current ?: return
        // State is cleared before the callback runs, and onCancel is skipped once retired.
        finish()
        if (!isRetired()) req.onCancel()
    }

    fun finish() {
        current = null
        isCiphering = false
        isVisible = false
    }

    fun startCiphering() {
        isCiphering = true
        wrongPasswordMsg = ""
    }
}
