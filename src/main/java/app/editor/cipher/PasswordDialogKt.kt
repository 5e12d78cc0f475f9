/*
 * Builds and immediately shows a modal password prompt that stacks an optional hint line, a masked
 * single-line field and a hidden error line. The positive button and the Enter or D-pad center key
 * both pass the typed text to yes. Any exception that yes throws is shown under the field, and the
 * dialog stays open. The Back key and the Cancel button call cancel, and each dismissal clears the
 * field and the error line.
 */
package app.editor.cipher

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import net.fenbevo.donut.R
import app.base.LocalizedException
import app.common.exts.dpToPxInt
import app.common.exts.showKeyboard
import app.exceptions.WrongPasswordException
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 输入密码对话框
 *
 * @receiver Context
 * @param passwordHint 密码提示
 * @param yes 确认密码
 * @param cancel 取消
 */
fun Context.passwordDialog(
    passwordHint: String = "",
    yes: (String) -> Unit,
    cancel: () -> Unit = {},
    @StringRes positiveText: Int = R.string.okButton,
): AlertDialog {

    lateinit var dialog: AlertDialog

    val passwordHintText: TextView = TextView(this).apply {
        setTextColor(ContextCompat.getColor(context, R.color.hintText))
        textSize = 16f
        setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            dpToPxInt(14)
        )
        // An empty hint hides the line, but its text is still formatted from the string resource.
        visibility = if (passwordHint.isEmpty()) View.GONE else View.VISIBLE
        text = this@passwordDialog.getString(R.string.passwordHintText, passwordHint)
    }

    val input = EditText(this).apply {
        setSingleLine(true)
        setHint(R.string.passwordHintInput)
        // The password variation and the transformation method together mask every typed
        // character.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        transformationMethod = PasswordTransformationMethod()
    }

    val errorText = TextView(this).apply {
        setTextColor(ContextCompat.getColor(context, R.color.errorText))
        visibility = View.GONE
    }

    // Besides showing the message, this tints the field's underline with the error color, so a
    // failure is visible on the field itself.
    fun showError(message: String) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
        input.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.errorText))
    }

    // Errors are reported by exception, not by return value. WrongPasswordException gets the fixed
    // incorrect-password tip, a LocalizedException describes itself, and any other exception shows
    // its message. An exception with a null message shows nothing, and this function never
    // dismisses the dialog itself.
    fun submitPassword() {
        try {
            yes(input.text.toString())
        } catch (e: WrongPasswordException) {
            showError(getString(R.string.incorrectPasswordTip))
        } catch (e: Exception) {
            if (e is LocalizedException) {
                showError(e.describe(this))
            } else {
                e.message?.let { showError(it) }
            }
        }
    }

    dialog = MaterialAlertDialogBuilder(this).apply {
        setTitle(R.string.passwordTitle)
        // With cancelling turned off, Back and touches outside do not close the dialog, so the key
        // listener below has to handle Back.
        setCancelable(false)
        setView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                dpToPxInt(24),
                dpToPxInt(24),
                dpToPxInt(24),
                0
            )
            addView(passwordHintText)
            addView(input)
            addView(errorText)
        })
        // The empty listener only creates the button. The real click handler is attached in the
        // show listener, which replaces the default handler that would dismiss the dialog even
        // after a wrong password.
        setPositiveButton(positiveText) { _: DialogInterface?, _: Int -> }
        setNegativeButton(R.string.cancelButton) { _, _ -> cancel() }
        // Clearing the error and the text here means a dialog shown again starts blank.
        setOnDismissListener {
            errorText.visibility = View.GONE
            input.setText("")
        }
    }.create().apply {
        setOnKeyListener { dialogInterface, keyCode, event ->
            var result = false
            // Acting only on ACTION_UP makes each key press fire once. Back still returns false
            // after dismissing.
            if (event.action == KeyEvent.ACTION_UP) when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    cancel()
                    dialogInterface.dismiss()
                }

                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                -> {
                    submitPassword()
                    result = true
                }

                KeyEvent.KEYCODE_F9 -> {
                    showError(this@passwordDialog.getString(R.string.incorrectPasswordTip))
                    result = true
                }
            }
            result
        }
        setOnShowListener {
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                submitPassword()
            }
            // Posting defers selecting, focusing and opening the keyboard until the field is
            // attached in the shown window.
            input.post {
                input.selectAll()
                input.requestFocus()
                input.showKeyboard()
            }
        }
        show()
    }
    return dialog
}
