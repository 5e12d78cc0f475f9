/*
 * Hosts the sign-in flow: it shows a sign-in fragment, swaps in sign-up or forgot-password pages
 * on a back stack, and reacts to UserViewModel LiveData. The sign-in fragment calls back through
 * Listener, the view model runs requests, and the observers turn its results into overlays,
 * dialogs, toasts, a follow-up sign-in or finishing the activity. After a BenQ binding attempt,
 * the flow always ends by asking the view model to activate.
 */
package net.fenbevo.donut.user.ui

import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import app.base.RecreateFlags
import app.common.observe
import app.common.showLongToast
import app.common.showShortToast
import app.errors.BindLicenseException
import app.errors.InvalidDataException
import app.errors.NetworkException
import app.errors.UsedEmailException
import app.errors.WrongCredentialsException
import app.productpager.WebViewFragment as ForgotPasswordFragment
import app.productpager.SignInFragment
import app.productpager.SignUpFragment
import app.service.AppEnvironment
import app.service.Ids
import res.Strings
import app.ui.LoadingOverlay
import app.ui.binding.ToolbarLayoutBinding
import app.ui.createConfirmDialog
import net.fenbevo.donut.user.domain.BindBenqStatus
import org.koin.androidx.viewmodel.ext.android.viewModel
import purchase.UserViewModel

class SignInActivity : BaseActivity(), SignInFragment.Listener {
    private lateinit var binding: ToolbarLayoutBinding

    /**
     * Mirrors the loading LiveData, not inProgress, and makes onBackPressed do nothing while it is
     * true.
     */
    private var bindingInProgress = false

    private val viewModel: UserViewModel by viewModel()
    private var progressDialog: AlertDialog? = null
    private val loadingView: LoadingOverlay by lazy {
        LoadingOverlay(this)
    }

    private fun setLoading(loading: Boolean) {
        bindingInProgress = loading
        if (loading) {
            loadingView.show(true)
        } else {
            loadingView.hide()
        }
    }

    private fun bindObservers() {
        viewModel.run {
            this@SignInActivity.observe(loading) {
                setLoading(it)
            }
            this@SignInActivity.observe(restoring) { complete ->
                if (complete) {
                    finish()
                }
            }
            // If a restart is pending, the binding status is checked again; otherwise activation
            // starts right away.
            this@SignInActivity.observe(benqBound) {
                if (it) {
                    if (RecreateFlags.restartPending) {
                        viewModel.checkBenqStatus()
                    } else {
                        viewModel.activate()
                    }
                }
            }
            // A finished sign-up emits its body, and the same email and password are used to sign
            // in at once.
            this@SignInActivity.observe(signUpBody) {
                viewModel.signIn(it.email, it.password)
            }
            // Wrong-credential and invalid-data errors share one message; any unlisted error type
            // gets the generic request-failed text.
            this@SignInActivity.observe(error) {
                showShortToast(
                    when (it) {
                        is WrongCredentialsException, is InvalidDataException -> Strings.invalidCredentials
                        is UsedEmailException -> Strings.emailAlreadyUsed
                        is NetworkException -> Strings.networkError
                        else -> Strings.requestFailed
                    }
                )
            }
            this@SignInActivity.observe(inProgress) {
                this@SignInActivity.toggleBindingBenq(it)
            }
            this@SignInActivity.observe(signInState) {
                this@SignInActivity.updateBy(it)
            }
        }
    }

    /**
     * True opens a confirm dialog where OK binds BenQ and cancel restarts; false dismisses the
     * stored dialog, if any.
     */
    private fun toggleBindingBenq(loading: Boolean) {
        if (loading) {
            progressDialog = createConfirmDialog(
                this@SignInActivity,
                Strings.bindBenqTitle,
                Strings.bindBenqMessage,
                onOkClick = { viewModel.bindBenq() },
                onCancelClick = { viewModel.restart() },
                Strings.bindBenqButton
            )
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * Only network and license errors get a toast; other failures are only logged. Activation runs
     * whether binding succeeded or failed.
     */
    private fun updateBy(state: BindBenqStatus) {
        if (state.isSuccess) {
            showLongToast(Strings.bindBenqSuccess)
        } else {
            val error = state.error
            when (error) {
                is NetworkException -> {
                    showLongToast(Strings.networkError)
                }
                is BindLicenseException -> {
                    showLongToast(Strings.bindLicenseFailed)
                }
            }
            logger.error(state.error?.message)
        }
        viewModel.activate()
    }

    /**
     * Uses binding, so it needs initViews to have run first, or the lateinit access throws. The
     * toolbar's navigation button goes through onBackPressed, so the busy guard and the title
     * reset apply to it too.
     */
    override fun loadData() {
        supportFragmentManager
            .beginTransaction()
            .add(Ids.container, SignInFragment())
            .commit()
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        bindObservers()
    }

    override fun initViews() {
        super.initViews()
        binding = ToolbarLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onSignUp() {
        // The title is set before the transaction because it is then used as the back stack entry
        // name.
        binding.toolbar.setTitle(Strings.signUp)
        supportFragmentManager.beginTransaction()
            .replace(Ids.container, SignUpFragment())
            .addToBackStack(binding.toolbar.title.toString())
            .commit()
    }

    override fun onForgotPassword() {
        binding.toolbar.setTitle(Strings.forgotPassword)
        supportFragmentManager.beginTransaction()
            .replace(Ids.container, ForgotPasswordFragment.newInstance(AppEnvironment.baseUrl + "/forgotpassword/"))
            .addToBackStack(binding.toolbar.title.toString())
            .commit()
    }

    override fun onBackPressed() {
        // Back presses are ignored while a request is running
        if (bindingInProgress) {
            return
        }
        // With an empty back stack the sign-in page is showing, so back leaves the activity.
        // Otherwise one page is popped and the title goes back to sign-in, since only one extra
        // page is ever on top.
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
            binding.toolbar.title = getString(Strings.signIn)
        }
    }
}
