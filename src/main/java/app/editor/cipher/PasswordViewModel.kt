package app.editor.cipher

import androidx.lifecycle.map
import androidx.lifecycle.LiveData
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.archive.EncryptedDocument
import app.base.BaseViewModel
import app.common.exts.isTrue
import app.model.Password
import net.fenbevo.donut.document.worker.CipherDocumentWorker

class PasswordViewModel : BaseViewModel() {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    val passwordSet = MutableLiveData<Boolean>()
    val hint = MutableLiveData<String>()
    /**
     * Stays Uri.EMPTY until loadUri is called.
     */
    var uri: Uri = Uri.EMPTY
        private set
    /**
     * Must hold the document's current password before applyPassword runs on an encrypted
     * document.
     */
    var currentPassword = ""
    val password = MutableLiveData<Password>()
    val error = MutableLiveData<Throwable>()

    fun applyPassword(pwd: Password) {
        var args: Array<String>
        val mode: CipherDocumentWorker.Mode

        // Encrypted with a new password: change. Encrypted with Password.empty: clear. Not
        // encrypted: encrypt with the given password and hint.
        if (passwordSet.isTrue) {
            if (pwd != Password.empty) {
                args = arrayOf(currentPassword, pwd.pwd, pwd.hint)
                mode = CipherDocumentWorker.Mode.CHANGE_PASSWORD
            } else {
                args = arrayOf(currentPassword)
                mode = CipherDocumentWorker.Mode.CLEAR_PASSWORD
            }
        } else {
            args = arrayOf(pwd.pwd, pwd.hint)
            mode = CipherDocumentWorker.Mode.ENCRYPT
        }

        CipherDocumentWorker.cipherDocument(uri, mode, args)
    }

    fun loadUri(uri: Uri) {
        this.uri = uri
        EncryptedDocument(uri).apply {
            updateState(
                isEncrypted = isEncrypted,
                hint = passwordHint
            )
        }
    }

    fun updateState(
        isEncrypted: Boolean,
        hint: String,
    ) {
        passwordSet.value = isEncrypted
        this.hint.value = hint
        detach()
    }

    /* The names that the editor activity and the cipher UI state use (cipherVm). */

    /** The cipher view shows while its view model is detached (see ShowingPreview). */
    val isOpened: LiveData<Boolean> = state.map { !it }

    /** The password the user typed as the current one, checked before it is changed. */
    var oldPassword: String = ""

    fun close() = attach()

    fun reset() {
        oldPassword = ""
        error.value = null
    }

    /* The names that the document list uses (ViewModels.getPasswordVm, its actions' passwordManager). */

    val cipherOpened: LiveData<Boolean> get() = isOpened

    val isShowing: LiveData<Boolean> get() = isOpened

    /** The password entered on the list's password form. */
    val cipherPassword: MutableLiveData<Password> get() = password

    fun show(uri: Uri) = loadUri(uri)

    fun hide() = close()

    /* The names that the list's password form uses (net.fenbevo.doughnut.cipher.FileCipherView). */

    val isEncrypted: LiveData<Boolean> get() = passwordSet

    /** Takes the current password that the form's user typed. */
    fun unlock(old: String) {
        currentPassword = old
    }

    fun onBack() = close()
}
