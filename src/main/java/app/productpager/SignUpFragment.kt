/*
 * Drives the sign-up form. submitSignUp clears old errors and checks the email, the phone (for pro
 * users only), the password and its confirmation. It then either focuses the first bad field or
 * sends a SignUpBody to the activity's UserViewModel and hides the keyboard. The phone row is
 * shown only for pro users, which matches when its check runs. The button or the IME done action
 * on the confirmation field submits, and the email field takes focus with the keyboard after the
 * view is created.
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
import app.ui.binding.InputFormBinding
import app.common.exts.hideKeyboard
import app.common.exts.showKeyboard
import net.fenbevo.donut.user.network.SignUpBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.UserViewModel
import app.service.AppEnvironment
import res.Strings

class SignUpFragment : Fragment() {

    private lateinit var binding: InputFormBinding

    private fun submitSignUp() {
        with(binding) {
            // Errors from the last attempt are cleared first, so only fields that fail this
            // attempt show one.
            val inputs = arrayOf(signupEmailLayout, signupPhoneLayout, signupPasswordLayout, signupPasswordConfirmLayout)
            for (input in inputs) {
                input.error = null
            }
        }
        with(binding) {
            var focusView: View? = null
            var cancel = false
            val email = signupEmail.text.toString()
            val phone = signupPhone.text.toString()
            val password = signupPassword.text.toString()
            val confirmPassword = signupPasswordConfirm.text.toString()
            if (TextUtils.isEmpty(email) || !isEmailValid(email)) {
                signupEmailLayout.error = getString(Strings.errorInvalidEmail)
                focusView = signupEmail
                cancel = true
            }
            // The phone check runs under the same condition that onCreateView uses to make the
            // phone row visible.
            var showProfessionalInputs = AppEnvironment.isProUser()
            if (showProfessionalInputs) {
                if (TextUtils.isEmpty(phone) || !isPhoneValid(phone)) {
                    signupPhoneLayout.error = getString(Strings.errorInvalidPhone)
                    // Each check sets focus only if none is set yet, so focus goes to the first
                    // failing field in form order. A bad email plus a short password focuses
                    // signupEmail.
                    if (focusView == null) {
                        focusView = signupPhone
                    }
                    cancel = true
                }
            }
            if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
                signupPasswordLayout.error = getString(Strings.errorInvalidPassword)
                if (focusView == null) {
                    focusView = signupPassword
                }
                cancel = true
            }
            // Compared as exact strings. An empty pair matches here, but an empty password has
            // already failed the check above.
            if (password != confirmPassword) {
                signupPasswordConfirmLayout.error = getString(Strings.errorPasswordMismatch)
                if (focusView == null) {
                    focusView = signupPasswordConfirm
                }
                cancel = true
            }
            if (cancel) {
                focusView?.requestFocus()
            } else {
                activity?.getViewModel<UserViewModel>()
                    ?.signUp(SignUpBody(email, password, phone))
                activity?.currentFocus?.let { it.hideKeyboard() }
            }
        }
    }

    // The whole text must be an address; blanks around it are allowed (the server trims them).
    private fun isEmailValid(email: String) =
        Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}").matches(email.trim())

    /**
     * At least six characters: "abc123" passes and "abc12" fails.
     */
    private fun isPasswordValid(password: String) = password.length >= 6

    /**
     * With ^ and $, find needs the whole text to be exactly eleven digits: "12345678901" passes,
     * while "1234567890" and "+12345678901" fail.
     */
    private fun isPhoneValid(phone: String) = Regex("^\\d{11}$").find(phone) != null

    private fun focusEmailField(binding: InputFormBinding) {
        binding.signupEmail.let {
            it.requestFocus()
            // Called through post in onCreateView, so the field is attached before it takes focus
            // and opens the keyboard.
            it.showKeyboard()
        }
    }

    private fun onSubmitClick(view: View) = submitSignUp()

    private fun onEditorAction(view: TextView, id: Int, keyEvent: KeyEvent?): Boolean {
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            submitSignUp()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InputFormBinding.inflate(inflater, container, false)
        binding.signupPasswordConfirm.setOnEditorActionListener { view, i, keyEvent ->
            onEditorAction(
                view,
                i,
                keyEvent
            )
        }
        binding.submitButton.setOnClickListener(::onSubmitClick)
        binding.signupPhoneLayout.visibility =
            if (AppEnvironment.isProUser()) View.VISIBLE else View.GONE
        binding.signupEmail.post {
            focusEmailField(binding)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
