package app.documents

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.archive.EncryptedDocument
import app.common.exts.isTrue
import app.model.Password
import net.fenbevo.donut.document.worker.CipherDocumentWorker

/**
 * The password of one document of the list: [show] opens it for a document, a password entered
 * for it arrives in [cipherPassword], and [applyPassword] hands the change to the cipher worker.
 */
class CipherViewModel : ViewModel() {
    val cipherOpened = MutableLiveData(false)
    val cipherPassword = MutableLiveData<Password>()

    /**
     * Whether the document has a password now, and its hint.
     */
    val passwordSet = MutableLiveData(false)
    val hint = MutableLiveData("")

    var uri: Uri = Uri.EMPTY
        private set

    /**
     * The password the document is encrypted with now, needed to change or clear it.
     */
    var currentPassword = ""

    val isShowing: MutableLiveData<Boolean>
        get() = cipherOpened

    fun show(uri: Uri) {
        this.uri = uri
        EncryptedDocument(uri).apply {
            passwordSet.value = isEncrypted
            hint.value = passwordHint
        }
        cipherOpened.value = true
    }

    fun hide() {
        cipherOpened.value = false
    }

    /**
     * An unencrypted document gets encrypted; an encrypted one gets its password changed, or
     * cleared when the new password is empty.
     */
    fun applyPassword(password: Password) {
        val (mode, args) = if (passwordSet.isTrue) {
            if (password != Password.empty) {
                CipherDocumentWorker.Mode.CHANGE_PASSWORD to arrayOf(currentPassword, password.pwd, password.hint)
            } else {
                CipherDocumentWorker.Mode.CLEAR_PASSWORD to arrayOf(currentPassword)
            }
        } else {
            CipherDocumentWorker.Mode.ENCRYPT to arrayOf(password.pwd, password.hint)
        }
        CipherDocumentWorker.cipherDocument(uri, mode, args)
        hide()
    }
}
