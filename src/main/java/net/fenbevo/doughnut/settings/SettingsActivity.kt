/*
 * Builds the settings screen and keeps it in step with the signed-in user, subscription state,
 * device state and restore result that SignInViewModel exposes. initView gives each row its click
 * action, then subscribeVms registers observers that send each value to the matching updateBy
 * overload. Those overloads show or hide rows and restyle the plan label. The restore row reads
 * Account directly, so both the subscription observer and the device observer recompute it.
 * Sign-out and restore go through the view model, and the outcome of a restore appears as a toast.
 */
package net.fenbevo.doughnut.settings

import android.view.View
import analytics.Event
import databinding.SettingsBinding
import account.Account
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.purchase.PurchaseActivity
import net.fenbevo.doughnut.purchase.ThanksActivity
import net.fenbevo.doughnut.ui.alert
import net.fenbevo.doughnut.user.domain.DeviceStatus
import net.fenbevo.doughnut.user.domain.SubStatus
import net.fenbevo.doughnut.user.domain.User
import net.fenbevo.doughnut.user.ui.SignInActivity
import net.fenbevo.doughnut.util.ActivityLauncher
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.MarketUtils
import net.fenbevo.doughnut.util.dpToPx
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.observeNotNull
import net.fenbevo.doughnut.util.toast
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.SignInViewModel

class SettingsActivity : BaseActivity() {
    private lateinit var binding: SettingsBinding
    private val viewModel: SignInViewModel by viewModel()

    override fun setContentView() {
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initTitle() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initView() {
        initSignInRow()
        initLanguageRow()
        initPurchaseRows()
        initHelpAndAboutRows()
        initSignOutRow()
        showVersion()
        initRatingRow()
        subscribeVms()
    }

    private fun initLanguageRow() {
        binding.language.addItem(R.string.settings_language) {
            ActivityLauncher.start(this, LanguageActivity::class.java)
        }
    }

    private fun initSignInRow() {
        binding.account.setOnClickListener {
            ActivityLauncher.start(this, SignInActivity::class.java)
        }
    }

    private fun initRatingRow() {
        // The row is hidden completely when ratings are disabled, but its click action is still
        // attached.
        binding.rating.visibility = if (App.isRatingDisabled()) View.GONE else View.VISIBLE
        binding.rating.addItem(R.string.rating_in_settings) {
            MarketUtils.rate(this)
            Event.RATING_IN_SETTINGS.track()
        }
    }

    private fun initSignOutRow() {
        binding.signOut.setOnClickListener {
            // viewModel.signOut runs only from the dialog's confirm action.
            alert(
                R.string.sign_out_confirm,
                onConfirm = { viewModel.signOut() },
                confirmText = R.string.sign_out_confirm_yes
            )
        }
    }

    private fun initPurchaseRows() {
        binding.unlock.addItem(R.string.settings_ss_unlock) {
            PurchaseActivity.start(this, "Settings")
        }
        binding.subscribe.addItem(R.string.settings_subscript) {
            ActivityLauncher.start(this, ThanksActivity::class.java)
        }
        binding.restore.addItem(R.string.settings_ss_restore) {
            // This logs the start of the restore. The outcome is logged later in
            // updateBy(Boolean).
            Event.SETTING_RESTORE.log("Start")
            viewModel.restore()
        }
    }

    private fun initHelpAndAboutRows() {
        binding.help.addItem(R.string.settings_help_btn) {
            ActivityLauncher.start(this, HelpActivity::class.java)
        }
        binding.about.addItem(R.string.settings_about_btn) {
            ActivityLauncher.start(this, AboutActivity::class.java)
        }
    }

    private fun subscribeVms() {
        viewModel.run {
            // Each function reference resolves to the updateBy overload whose parameter type
            // matches the observed value: User?, SubStatus?, DeviceStatus or Boolean.
            observe(this@SettingsActivity, user(), ::updateBy)
            observe(this@SettingsActivity, subStatus(), ::updateBy)
            observe(this@SettingsActivity, deviceStatus(), ::updateBy)
            observeNotNull(this@SettingsActivity, restoreResult(), ::updateBy)
        }
    }

    private fun showVersion() {
        binding.version.text = getString(R.string.settings_fenbevo_version, "1.7.10")
    }

    private fun updateBy(user: User?) {
        // A non-null user means the user is signed in. The account row stays clickable only when
        // signed out, so tapping it then opens sign-in.
        val loggedInView = user != null
        binding.account.isClickable = !loggedInView
        binding.signOut.visibility =
            if (loggedInView) View.VISIBLE else View.GONE
        // Every user update clears the plan label. Only the SubStatus overload sets its
        // background, padding and text again, and only when the subscription is valid.
        binding.plan.let {
            it.setBackgroundResource(R.color.trans)
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            it.setPadding(0, 0, 0, 0)
            it.text = ""
        }
        if (user != null) {
            binding.name.text = user.displayName
            binding.email.text = user.email
        } else {
            binding.name.setText(R.string.settings_sign_in)
            binding.email.setText(R.string.settings_sign_in_sub)
            // When signed out, the plan label shows only a trailing arrow icon at the end
            // position.
            binding.plan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_cell_next,
                0
            )
        }
    }

    private fun updateBy(status: SubStatus?) {
        // A null status counts as not valid, so the unlock row shows and the subscribe row is
        // hidden.
        val valid = status?.isValid() ?: false
        binding.unlock.visibility = if (valid) View.GONE else View.VISIBLE
        binding.subscribe.visibility = if (valid) View.VISIBLE else View.GONE
        updateRestoreVisibility()
        if (valid) binding.plan.let { tf ->
            tf.setBackgroundResource(R.color.settings_plan_bg)
            val p = tf.dpToPx(10)
            // Only the left and right padding change here. The top and bottom padding keep their
            // current values.
            tf.setPadding(p, tf.paddingTop, p, tf.paddingBottom)
            tf.setText(R.string.settings_plan)
        }
    }

    private fun updateBy(status: DeviceStatus) {
        // The DeviceStatus value itself is not read. Its arrival only triggers a fresh check of
        // the restore row's visibility.
        updateRestoreVisibility()
    }

    private fun updateRestoreVisibility() {
        // The row is visible only when billing is available and nothing is purchased. For example,
        // if billing is available but a purchase exists, the row is hidden.
        binding.restore.visibility =
            if (Account.isBillingAvailable() && !Account.isPurchased())
                View.VISIBLE
            else View.GONE
    }

    private fun updateBy(success: Boolean) {
        // A false result shows nothing. A true result still reports failure unless Account now
        // says the item is purchased.
        if (success) when {
            Account.isPurchased() -> {
                Event.SETTING_RESTORE.log("Success")
                R.string.settings_restore_success.toast()
            }
            else -> {
                Event.SETTING_RESTORE.log("Failed")
                R.string.settings_restore_failed.toast()
            }
        }
    }
}
