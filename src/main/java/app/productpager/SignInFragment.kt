/*
 * Drives the sign-in form. It checks the password and email fields, marks each bad one with an
 * error and moves focus to it, or else passes the values to the activity's UserViewModel.signIn
 * and hides the keyboard. Both the submit button and the IME done action on the password field run
 * the same check. The sign-up and forgot-password links are forwarded to the host activity through
 * Listener, which onCreateView takes from the activity and onDestroyView clears.
 */
package app.productpager

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.binding.LabeledFormBinding
import app.common.exts.hideKeyboard
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.UserViewModel
import res.Strings

class SignInFragment : Fragment() {
    interface Listener {
        fun onForgotPassword()
        fun onSignUp()
    }

    private var listener: Listener? = null
    private lateinit var binding: LabeledFormBinding

    private fun attemptSignIn() {
        // Reset errors.
        binding.passwordLayout.error = null
        binding.emailLayout.error = null
        // Store values at the time of the login attempt.
        val email = binding.emailEdit.text.toString()
        val password = binding.passwordEdit.text.toString()
        var cancel = false
        var focusView: View? = null
        // Password is checked first and email second, and each failure overwrites focusView. So
        // when both fail, the email field wins: an empty email and a 3-character password show
        // both errors and focus emailEdit.
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            binding.passwordLayout.error = getString(Strings.errorInvalidPassword)
            focusView = binding.passwordEdit
            cancel = true
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            binding.emailLayout.error = getString(Strings.errorFieldRequired)
            focusView = binding.emailEdit
            cancel = true
        } else if (!isEmailValid(email)) {
            binding.emailLayout.error = getString(Strings.errorInvalidEmail)
            focusView = binding.emailEdit
            cancel = true
        }
        if (cancel) {
            // Posting defers the focus request to a later pass of the UI thread's message queue,
            // so it does not run inside the click or editor callback.
            focusView?.post { focusInvalidField(focusView) }
        } else {
            activity?.getViewModel<UserViewModel>()?.signIn(email, password)
            activity?.currentFocus?.let { it.hideKeyboard() }
        }
    }

    private fun focusInvalidField(view: View) {
        view.requestFocus()
    }

    private fun isEmailValid(email: String): Boolean {
        return true
    }

    private fun isPasswordValid(password: String): Boolean {
        // Counts characters: "12345" (5) fails and "123456" (6) passes.
        return password.length >= 6
    }

    private fun focusEmailField(binding: LabeledFormBinding) {
        binding.emailEdit.requestFocus()
    }

    private fun onSignInClick(view: View) = attemptSignIn()

    /**
     * While the listener is null, as after onDestroyView, the click does nothing. The ?: Unit
     * keeps the result type Unit.
     */
    private fun onSignUpLinkClick(view: View) = listener?.onSignUp() ?: Unit

    private fun onForgotPasswordClick(view: View) = listener?.onForgotPassword() ?: Unit

    private fun onEditorAction(view: TextView, id: Int, keyEvent: KeyEvent?): Boolean {
        // A hardware Enter key arrives with IME_NULL, so it submits like the Done key. Returning
        // true marks the action as handled.
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            attemptSignIn()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LabeledFormBinding.inflate(inflater, container, false)
        // Throws if the host activity does not implement Listener.
        listener = (activity as Listener)
        binding.passwordEdit.setOnEditorActionListener { view, i, keyEvent ->
            onEditorAction(view, i, keyEvent)
        }
        binding.submitButton.setOnClickListener(::onSignInClick)
        // Clicks on passwordView open sign-up, and clicks on emailView open forgot-password.
        binding.passwordView.setOnClickListener(::onSignUpLinkClick)
        binding.emailView.setOnClickListener(::onForgotPasswordClick)
        binding.emailEdit.post {
            focusEmailField(binding)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }
}
