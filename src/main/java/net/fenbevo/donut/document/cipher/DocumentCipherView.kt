/*
 * Builds a password form in code as a vertical panel: a title, the new and confirmed password, a
 * hint, an error line and a row of Cancel, Clear and Set. It closes by removing itself from its
 * parent, so whoever shows it only adds it to a ViewGroup. The view model is fetched from the
 * context on each use; its passwordSet state enables Clear and its hint fills the hint field.
 */
package net.fenbevo.donut.document.cipher

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.common.observe
import app.editor.vm.passwordViewModel
import app.model.Password
import net.fenbevo.donut.R

/**
 * The document password form that ShowingCipherView adds by class name. "Set" encrypts the
 * document with the new password (or changes it), "Clear" removes the password; both go through
 * PasswordViewModel.applyPassword. Back or "Cancel" closes the form.
 */
class DocumentCipherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val viewModel get() = context.passwordViewModel()

    private fun input(hint: Int, password: Boolean) = EditText(context).apply {
        setHint(hint)
        setSingleLine()
        inputType = if (password) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else InputType.TYPE_CLASS_TEXT
    }

    /**
     * These views are declared above init because Kotlin runs property initializers and init
     * blocks in textual order. Moved below it, init would meet them still null.
     */
    private val newPassword = input(R.string.cipher_new_password, true)
    private val confirmPassword = input(R.string.cipher_confirm_password, true)
    private val passwordHint = input(R.string.cipher_password_hint, false)
    private val errorText = TextView(context).apply { setTextColor(context.getColor(R.color.panels_error_text)) }
    private val clearButton = Button(context).apply { setText(R.string.cipher_clear) }
    private val setButton = Button(context).apply { setText(R.string.cipher_set) }
    private val cancelButton = Button(context).apply { setText(R.string.cipher_cancel) }

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.panels_sheet_background)
        // Clickable, so taps on the panel do not reach the views beneath it. Focusable in touch
        // mode, so requestFocus at the end can route key events to the back listener.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        val padding = dpToPxInt(16)
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { setText(R.string.cipher_title); textSize = 18f })
        listOf(newPassword, confirmPassword, passwordHint, errorText).forEach { addView(it) }
        addView(LinearLayout(context).apply {
            addView(cancelButton)
            addView(clearButton)
            addView(setButton)
        })
        cancelButton.setOnClickListener { close() }
        clearButton.setOnClickListener {
            viewModel.applyPassword(Password.empty)
            close()
        }
        setButton.setOnClickListener { submit() }
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Both the down and up events of Back are consumed, so nothing else handles the
                // press. The form closes only on the up event, once per press.
                if (event.action == KeyEvent.ACTION_UP) close()
                true
            } else false
        }
        observe(viewModel.passwordSet) { clearButton.isEnabled = it }
        observe(viewModel.hint) { passwordHint.setText(it) }
        clearButton.isEnabled = viewModel.passwordSet.isTrue
        requestFocus()
    }

    private fun submit() {
        val password = newPassword.text.toString()
        when {
            // The checks run in order, so an empty password is reported before any mismatch. With
            // "abc" and "abd", the mismatch text shows and the form stays open. Only matching,
            // non-empty passwords are applied, together with the hint, before the form closes.
            password.isEmpty() -> errorText.setText(R.string.cipher_empty_password)
            password != confirmPassword.text.toString() -> errorText.setText(R.string.cipher_mismatch)
            else -> {
                viewModel.applyPassword(Password(password, passwordHint.text.toString()))
                close()
            }
        }
    }

    private fun close() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
