/*
 * Runs the sign-in screen. A LoginFragment fills the login_form container, and the register and
 * forgot-password forms replace it on the back stack. SignInViewModel drives the screen through
 * observed values: loading shows a progress dialog and blocks back, finished closes the activity,
 * and errors become toasts. A Benq binding step shows a confirm or cancel dialog, and its outcome
 * arrives through bindBenq. Binding is created in setContentView and must exist before initView
 * touches the toolbar.
 */
package net.fenbevo.doughnut.user.ui

import config.Urls
import databinding.ActivitySignInBinding
import androidx.appcompat.app.AlertDialog
import domain.BindBenqStatus
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.Progress
import net.fenbevo.doughnut.ui.alert
import net.fenbevo.doughnut.ui.progress
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.Toaster
import net.fenbevo.doughnut.util.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import exceptions.BenqActivationException
import exceptions.DuplicateEmailException
import exceptions.InvalidCredentialsException
import exceptions.InvalidUsernameException
import exceptions.NetworkException
import fragments.ForgotPasswordFragment
import fragments.LoginFragment
import fragments.RegisterFragment
import viewmodels.SignInViewModel

class SignInActivity : BaseActivity(), LoginFragment.Listener {
    private lateinit var binding: ActivitySignInBinding

    private val viewModel: SignInViewModel by viewModel()

    private val progress: Progress by lazy { progress(this) }
    private var benqAlert: AlertDialog? = null

    // Set this state while login, this is to block the "back" button
    private var loading = false
        set(value) {
            field = value
            if (value) progress.show(true)
            else progress.hide()
        }

    private fun toggleBindingBenq(show: Boolean) {
        if (show) {
            // Each show builds a new dialog and overwrites benqAlert, so a hide dismisses only the
            // most recent one.
            benqAlert = alert(
                this,
                R.string.login_active_benq_title,
                R.string.login_active_benq_message,
                { viewModel.confirmBenq() },
                { viewModel.cancelBenq() },
                R.string.login_active_benq_confirm
            )
        } else {
            benqAlert?.dismiss()
        }
    }

    /**
     * A success shows one toast. A failure shows a toast only for network or activation errors,
     * but its message is logged either way.
     */
    private fun updateBy(status: BindBenqStatus) {
        if (status.success) Toaster.show(R.string.login_active_benq_success)
        else {
            when (status.error) {
                is NetworkException -> Toaster.show(R.string.account_network_err)
                is BenqActivationException -> Toaster.show(R.string.login_active_benq_failed)
            }
            getLogger().error(status.error?.message)
        }

        // resetBind runs on both the success and failure paths, after the toast and log.
        viewModel.resetBind()
    }

    private fun subscribeVms() {
        viewModel.apply {
            this@SignInActivity.observe(loading) { this@SignInActivity.loading = it }

            this@SignInActivity.observe(finished) {
                if (it) finish()
            }

            // After an automatic login, Benq builds continue to the binding step and other builds
            // reset the bind state.
            this@SignInActivity.observe(autoLogin) {
                if (it) {
                    if (App.isBenq()) {
                        continueBenq()
                    } else {
                        resetBind()
                    }
                }
            }

            this@SignInActivity.observe(signUp) {
                // A finished sign-up leads straight into sign-in with the same email and password.
                viewModel.signIn(it.email, it.password)
            }

            this@SignInActivity.observe(error) {
                // InvalidUsername and InvalidCredentials share one message, and any other error
                // type falls back to the unexpected-error text.
                Toaster.showError(
                    when (it) {
                        is InvalidUsernameException,
                        is InvalidCredentialsException -> R.string.account_invalid_username
                        is DuplicateEmailException -> R.string.account_dup_email
                        is NetworkException -> R.string.account_network_err
                        else -> R.string.account_unexpected_err
                    }
                )
            }

            this@SignInActivity.observe(benqVisible, ::toggleBindingBenq)

            this@SignInActivity.observe(bindBenq, ::updateBy)
        }
    }

    override fun showRegister() {
        binding.toolbar.setTitle(R.string.login_register)
        // The toolbar title becomes the back-stack entry name. onBackPressed restores login_title
        // when that entry is popped.
        supportFragmentManager.beginTransaction()
            .replace(R.id.login_form, RegisterFragment())
            .addToBackStack(binding.toolbar.title.toString())
            .commit()
    }

    override fun showForgotPassword() {
        binding.toolbar.setTitle(R.string.login_find_password)
        supportFragmentManager.beginTransaction()
            .replace(R.id.login_form, ForgotPasswordFragment.newInstance(Urls.baseUrl() + "/forgotpassword/"))
            .addToBackStack(binding.toolbar.title.toString())
            .commit()
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .add(R.id.login_form, LoginFragment())
            .commit()
        // The toolbar's navigation button goes through onBackPressed, so the same loading guard
        // applies to it.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        subscribeVms()
    }

    override fun onBackPressed() {
        // Back does nothing while loading. With stacked forms it pops one and resets the title,
        // and otherwise it falls to the default behaviour.
        if (loading) return
        if (supportFragmentManager.backStackEntryCount == 0)
            super.onBackPressed()
        else {
            supportFragmentManager.popBackStack()
            binding.toolbar.title = getString(R.string.login_title)
        }
    }

    override fun setContentView() {
        super.setContentView()
        binding = ActivitySignInBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
