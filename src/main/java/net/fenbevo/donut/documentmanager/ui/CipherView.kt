package net.fenbevo.donut.documentmanager.ui

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.common.observe
import app.documents.ViewModels
import app.model.Password
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.fenbevo.donut.R

/**
 * The password form of the document list. It shows while the cipher view model is open (ShowCipher
 * opens it for a document): a document without a password gets one, and one with a password gets
 * it changed or cleared, for which the current password is asked too. The entered password goes to
 * the view model's cipherPassword, which the activity turns into the Cipher action.
 */
class CipherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var dialog: AlertDialog? = null

    init {
        visibility = GONE
        observe(this, ViewModels.getDaVm(context).cipherOpened) { updateBy(it) }
    }

    private fun updateBy(opened: Boolean) {
        if (opened) show() else dismiss()
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun passwordInput(hint: Int) = EditText(context).apply {
        setHint(hint)
        setSingleLine(true)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    private fun show() {
        if (dialog != null) return
        val vm = ViewModels.getDaVm(context)
        val encrypted = vm.passwordSet.isTrue
        val oldPassword = passwordInput(R.string.cipher_old_password)
        val newPassword = passwordInput(R.string.cipher_new_password)
        val hint = EditText(context).apply {
            setHint(R.string.cipher_password_hint)
            setSingleLine(true)
            setText(vm.hint.value.orEmpty())
        }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = dpToPxInt(24)
            setPadding(padding, dpToPxInt(8), padding, 0)
            if (encrypted) addView(oldPassword)
            addView(newPassword)
            addView(hint)
        }
        dialog = MaterialAlertDialogBuilder(context)
            .setTitle(if (encrypted) R.string.cipher_change_title else R.string.cipher_set_title)
            .setView(form)
            .setCancelable(false)
            .setPositiveButton(R.string.cipher_set) { _, _ ->
                vm.currentPassword = oldPassword.text.toString()
                vm.cipherPassword.value = Password(newPassword.text.toString(), hint.text.toString())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .apply {
                // Only a document with a password can have it cleared.
                if (encrypted) setNeutralButton(R.string.cipher_clear) { _, _ ->
                    vm.currentPassword = oldPassword.text.toString()
                    vm.cipherPassword.value = Password.empty
                }
            }
            // Whichever button closes it, the form is done: the view model closes (and the list's loading ends).
            .setOnDismissListener { dialog = null; vm.hide() }
            .show()
    }
}
