/*
 * A slide-in password form for a file: the user can set, change or clear a password through a view
 * model looked up from the context. Building the view inflates the layout, wires its listeners and
 * subscribes to the view model's values. The view model's opened flag slides the form in or out,
 * and closing resets every field. Submitting calls unlock with the old-password text and then
 * publishes a new Password. The password observer shows the panel and blocks navigation until an
 * error arrives or the form is reset.
 */
package net.fenbevo.doughnut.cipher

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.widget.addTextChangedListener

import app.base.LocalizedException
import app.common.Loggable
import app.common.exts.hide
import app.common.exts.hideKeyboard
import app.common.exts.show
import app.common.exts.showKeyboard
import app.common.exts.slideDown as hideThen
import app.common.exts.slideUp
import app.common.getViewModel
import app.common.observe
import app.editor.cipher.PasswordViewModel as FileCipherViewModel
import app.exceptions.WrongPasswordException
import app.model.Password
import net.fenbevo.donut.R
import net.fenbevo.doughnut.databinding.FileCipherViewBinding

class FileCipherView : LinearLayout, Loggable {
    private lateinit var binding: FileCipherViewBinding
    /**
     * The custom getter calls context.getViewModel on every access instead of caching the result.
     */
    private val viewModel get() = context.getViewModel(FileCipherViewModel::class.java)
    /**
     * True only while a submitted password is being processed. It is set when a password arrives
     * while the view model is open and cleared on error or when the form is reset. While true, back
     * and toolbar navigation do nothing.
     */
    private var isOpened: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * setupViews must run before observeViewModel, because the observers write to binding, which
     * is lateinit and assigned only in setupViews.
     */
    init {
        setupViews()
        observeViewModel()
    }

    private fun resetForm() {
        isOpened = false
        binding.oldPassword.setText("")
        binding.oldPasswordLayout.isErrorEnabled = false
        binding.newPassword.setText("")
        binding.confirmPassword.setText("")
        binding.confirmPasswordLayout.isErrorEnabled = false
        binding.passwordHint.setText("")
        binding.panel.hide()
        // Publishing an empty password also notifies updateByPassword, which re-shows the panel
        // only if the view model still reports opened.
        viewModel.password.value = Password.empty
        hideKeyboard()
    }

    private fun setupViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FileCipherViewBinding.inflate(inflater, this, true)

        visibility = View.INVISIBLE
        isFocusable = true
        isFocusableInTouchMode = true
        // A back key-down is consumed even while navigation is blocked, so it never passes on to
        // other handlers.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                if (!isOpened) {
                    viewModel.onBack()
                }
                true
            } else false
        }
        binding.toolbar.setNavigationOnClickListener {
            if (!isOpened) {
                viewModel.onBack()
            }
        }

        // The confirm-field watcher does not react to edits in this field, so the match is checked
        // again when focus leaves it.
        binding.newPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateInput()
        }

        // Clear is enabled only while an old password is typed, and any wrong-password error is
        // dropped on edit.
        binding.oldPassword.addTextChangedListener(
            afterTextChanged = {
                binding.clear.isEnabled = binding.oldPassword.text.toString().isNotEmpty()
                binding.oldPasswordLayout.isErrorEnabled = false
            }
        )

        binding.confirmPassword.addTextChangedListener(
            afterTextChanged = {
                validateInput()
            }
        )

        binding.clear.setOnClickListener {
            setPassword(Password.empty)
        }

        binding.set.setOnClickListener {
            val password = binding.newPassword.text.toString()
            val hint = binding.passwordHint.text.toString()
            setPassword(Password(password, hint))
        }
    }

    private fun onIsOpenedChanged(opened: Boolean) {
        if (opened) {
            slideUp()
            showKeyboard()
        } else {
            // resetForm is passed as the callback of the hide animation.
            hideThen { resetForm() }
        }
    }

    private fun observeViewModel() {
        observe(viewModel.isEncrypted, ::updateByIsEncrypted)
        observe(viewModel.hint, ::updateByHint)
        observe(viewModel.isOpened, ::onIsOpenedChanged)
        observe(viewModel.password, ::updateByPassword)
        observe(viewModel.error, ::updateByError)
    }

    private fun updateByError(e: Throwable) {
        binding.panel.hide()
        isOpened = false
        if (e is WrongPasswordException) {
            binding.oldPasswordLayout.error = context.getString(R.string.incorrectPasswordTip)
        } else {
            // A LocalizedException is described using the context; for other errors a null message
            // means no toast is shown.
            val message = if (e is LocalizedException) e.describe(context) else e.message
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateByHint(hint: String) {
        binding.passwordHint.setText(hint)
    }

    private fun updateByIsEncrypted(isEncrypted: Boolean) {
        binding.oldPasswordLayout.visibility = if (isEncrypted) View.VISIBLE else View.GONE
        binding.clear.visibility = if (isEncrypted) View.VISIBLE else View.GONE
    }

    private fun updateByPassword(password: Password) {
        // The LiveData value is nullable, so a null value is treated as closed, like false.
        val stillOpened = viewModel.isOpened.value
        if (stillOpened == true) {
            binding.panel.show(true, 400L)
            isOpened = true
            requestFocus()
        }
    }

    /**
     * For example, "abc" and "abc" enable Set. Two empty fields count as equal, which clears the
     * error but leaves Set disabled. "abc" against "ab" shows the mismatch error.
     */
    private fun validateInput(): Boolean {
        val pass = binding.newPassword.text.toString()
        val isEqual = pass == binding.confirmPassword.text.toString()
        binding.set.isEnabled = isEqual && pass.isNotEmpty()
        if (isEqual) {
            binding.confirmPasswordLayout.isErrorEnabled = false
        } else {
            binding.confirmPasswordLayout.error = context.getString(R.string.cipher_confirm_error)
        }
        return isEqual
    }

    /**
     * unlock receives the current old-password text before the new value is published, and the
     * Clear button publishes Password.empty through the same path.
     */
    private fun setPassword(password: Password) {
        hideKeyboard()
        viewModel.unlock(binding.oldPassword.text.toString())
        viewModel.password.value = password
    }
}
