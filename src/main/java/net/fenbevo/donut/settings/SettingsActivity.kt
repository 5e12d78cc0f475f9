/*
 * Drives the settings screen. After the layout is inflated and the toolbar is wired, loadData
 * gives each row its click action and then subscribes to the user view model. Four LiveData
 * sources feed overloaded updateBy methods, chosen by value type, which toggle the account,
 * purchase and sign-out rows. The restore row is recomputed from global app state whenever device
 * or subscription status changes, and sign-out and restore go through the view model.
 */
package net.fenbevo.donut.settings

import android.view.View
import androidx.core.view.isVisible
import app.base.BaseActivity
import app.base.RecreateFlags
import app.common.AnalyticsEvent
import app.common.IntentUtil
import app.common.observe
import app.common.observeNonNull
import app.common.showShortToast
import app.common.exts.rateApp
import app.service.AppEnvironment
import app.ui.binding4.SettingsBinding
import app.ui.createConfirmDialog
import app.editor.contract.StringRes
import net.fenbevo.donut.user.domain.DeviceStatus
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.ui.HelpActivity
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.ui.SignInActivity
import net.fenbevo.donut.user.ui.ThanksActivity
import purchase.UserViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingsActivity : BaseActivity() {

    /**
     * NONE skips locking, so this must only be read from the main thread, as the UI callbacks here
     * are.
     */
    private val viewModel: UserViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<UserViewModel>()
    }
    private lateinit var binding: SettingsBinding

    /**
     *  组装视图.
     */
    override fun initViews() {
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     *  初始化顶部工具条.
     */
    override fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(::onBackClick)
    }

    /**
     *  加载数据.
     */
    override fun loadData() {
        setupLoginClick()
        setupLanguageItem()
        setupPurchaseAndHelp()
        setupHelpAndAbout()
        setupSignOutClick()
        setupVersionText()
        setupRating()
        observeViewModel()
    }

    private fun setupLanguageItem() {
        binding.importButton.setup(StringRes.languageTitle) {
            IntentUtil.startActivityWith(this, LanguageActivity::class.java)
        }
    }

    private fun setupLoginClick() {
        binding.login.setOnClickListener(::onLoginClick)
    }

    private fun onLoginClick(clickedView: View?) {
        IntentUtil.startActivityWith(
            this@SettingsActivity,
            SignInActivity::class.java,
        )
    }

    /**
     *  设置打分.
     */
    private fun setupRating() {
        // This is read once when loadData runs; the row stays hidden while a recreate is pending,
        // and this screen never shows it again.
        binding.rating.isVisible = !RecreateFlags.restartPending
        binding.rating.setup(StringRes.ratingTitle) {
            this.rateApp()
            AnalyticsEvent.RATING_IN_SETTINGS.track()
        }
    }

    private fun setupSignOutClick() {
        binding.signOut.setOnClickListener(::onSignOutClick)
    }

    private fun onSignOutClick(clickedView: View?) {
        // Sign-out happens only from the confirm action; dismissing the dialog leaves the session
        // as it is.
        createConfirmDialog(
            StringRes.signOutTitle,
            onConfirm = { viewModel.signOut() },
            message = StringRes.signOutMessage,
        )
    }

    private fun setupPurchaseAndHelp() {
        binding.unlock.setup(StringRes.purchaseTitle) {
            PurchaseActivity.start(this, "Settings")
        }
        binding.subscribe.setup(StringRes.subscribeTitle) {
            IntentUtil.startActivityWith(this, ThanksActivity::class.java)
        }
        binding.restore.setup(StringRes.restoreTitle) {
            // Start is logged here, and the matching Success or Failed event is logged in
            // updateBy(Boolean).
            AnalyticsEvent.SETTING_RESTORE.track("Start")
            viewModel.restore()
        }
    }

    private fun setupHelpAndAbout() {
        binding.exportButton.setup(StringRes.helpTitle) {
            IntentUtil.startActivityWith(this, HelpActivity::class.java)
        }
        binding.accountButton.setup(StringRes.aboutTitle) {
            IntentUtil.startActivityWith(this, AboutActivity::class.java)
        }
    }

    private fun onBackClick(clickedView: View?) {
        finish()
    }

    private fun setupVersionText() {
        binding.titleText.text = getString(StringRes.versionFormat, "1.8.10")
    }

    private fun updateRestoreVisibility() {
        // Restore is offered only to a signed-in user who lacks premium: a present user without
        // premium ready gives true, and no user gives false.
        val needRestore = AppEnvironment.hasUser() && !AppEnvironment.isPremiumReady()
        binding.restore.isVisible = needRestore
    }

    private fun observeViewModel() {
        // Each source is matched to an updateBy overload by its value type. Restoring uses
        // observeNonNull, so the Boolean overload never receives null.
        val vm = viewModel
        observe(vm.user, ::updateBy)
        observe(vm.getSubStatus(), ::updateBy)
        observe(vm.deviceStatus, ::updateBy)
        observeNonNull(vm.getRestoring(), ::updateBy)
    }

    /**
     * The status value is unused; any device-status change just recomputes restore visibility.
     */
    private fun updateBy(status: DeviceStatus?) {
        updateRestoreVisibility()
    }

    private fun updateBy(status: SubStatus?) {
        // A null status counts as invalid, so unlock is shown and the subscribe and account-sub
        // rows are hidden.
        val isValid = status?.isValid == true
        binding.unlock.isVisible = !isValid
        binding.subscribe.isVisible = isValid
        binding.accountSub.isVisible = isValid
        updateRestoreVisibility()
    }

    private fun updateBy(user: User?) {
        val hasUser = user != null
        // A null user means signed out: the login row is shown and clickable, while sign-out and
        // account info are hidden. The name is set only when a user exists.
        binding.login.isClickable = !hasUser
        binding.signOut.isVisible = hasUser
        binding.login.isVisible = !hasUser
        binding.accountInfo.isVisible = hasUser
        if (hasUser) binding.backupLabel.text = user?.name
    }

    private fun updateBy(result: Boolean) {
        // Only true acts. The outcome comes from AppEnvironment.isPremiumReady() at that moment,
        // not from this value, and it picks both the analytics label and the toast.
        if (result) {
            val isSuccess = AppEnvironment.isPremiumReady()
            AnalyticsEvent.SETTING_RESTORE.track(if (isSuccess) "Success" else "Failed")
            val messageRes = if (isSuccess) StringRes.restoreSuccess else StringRes.restoreFailed
            showShortToast(messageRes)
        }
    }
}
