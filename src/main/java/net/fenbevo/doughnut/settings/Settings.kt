/*
 * Builds the Settings screen in code with Anko and keeps its account and subscription rows in step
 * with the current DUser. initViews creates the inner SettingsActivityUI, inflates it with
 * setContentView, calls update once, and then registers one local broadcast receiver for two user
 * and license update actions. Each broadcast calls update again, which re-reads DUser.current()
 * and shows or hides rows. Row handlers open other activities, change the language, refresh the
 * user or sign out. onDestroy unregisters the receiver.
 */
package net.fenbevo.doughnut.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity as AbstractActivity
import app.base.LocaleUtils
import app.common.AppPreferences
import app.common.exts.dpToPxInt as dip
import app.common.exts.tryOpenUrl
import app.common.startActivityWith
import net.fenbevo.donut.R
import net.fenbevo.donut.settings.AboutActivity
import net.fenbevo.donut.user.ui.HelpActivity
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.ui.SignInActivity
import net.fenbevo.donut.user.ui.ThanksActivity
import net.fenbevo.doughnut.data.DUser
import net.fenbevo.doughnut.util.setHorizontalPadding
import net.fenbevo.doughnut.util.setVerticalPadding
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.navigationIconResource
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.titleResource
import org.jetbrains.anko.toolbar
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class Settings : AbstractActivity() {
    /**
     * Null until initViews runs, so a broadcast that arrives earlier does nothing through
     * ui?.update().
     */
    private var ui: SettingsActivityUI? = null

    override fun onDestroy() {
        // This unregisters the same receiver object for both actions, so one call removes both
        // registrations made in initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver)
        super.onDestroy()
    }

    override fun initViews() {
        ui = SettingsActivityUI()
        ui?.run {
            // setContentView runs createView, which assigns every lateinit view field; update must
            // come after it or reading those fields would throw.
            setContentView(this@Settings)
            update()
        }
        // Both filters point to the same receiver, so a user-info or a license-info broadcast
        // triggers the same full refresh of the rows.
        LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, IntentFilter("Intent.UserInfoUpdate"))
        LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, IntentFilter("Intent.LicenseInfoUpdate"))
    }

    /**
     * Ignores the context and the intent's contents; any matching broadcast only re-reads the user
     * state through update.
     */
    private val intentReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            ui?.update()
        }
    }

    inner class SettingsActivityUI : AnkoComponent<Context> {
        /**
         * These lateinit views are assigned only inside createView and read by update, resetLogin
         * and the account click listener.
         */
        private lateinit var login: View
        private lateinit var unlock: View
        private lateinit var restore: View
        private lateinit var subscript: View
        private lateinit var signout: View
        private lateinit var name: TextView
        private lateinit var email: TextView
        private lateinit var accountTip: TextView

        // Section header cell
        private fun ViewManager.title(resId: Int): FrameLayout {
            return frameLayout {
                // Rows in a section are 48dp tall; the inner text view fills the frame so its
                // ripple covers the whole row.
                layoutParams = ViewGroup.LayoutParams(matchParent, dip(48))
                backgroundColorResource = R.color.common_bg
                textView {
                    setHorizontalPadding(dip(16))
                    textColorResource = R.color.tertiary_text
                    backgroundResource = R.drawable.common_ripple
                    textSize = 16f
                    gravity = Gravity.CENTER_VERTICAL
                    setText(resId)
                }.lparams(matchParent, matchParent)
            }
        }


        // Clickable cell with a "next" arrow
        private fun ViewManager.btn(resId: Int, clickHandler: () -> Unit): FrameLayout {
            return frameLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, dip(48))
                backgroundColorResource = R.color.common_bg
                isClickable = true
                textView {
                    setHorizontalPadding(dip(16))
                    textColorResource = R.color.accent
                    backgroundResource = R.drawable.common_ripple
                    textSize = 16f
                    gravity = Gravity.CENTER_VERTICAL
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cell_next, 0)
                    setText(resId)
                }.lparams(matchParent, matchParent)
                // The listener is set on the frame, so taps anywhere on the row run the handler
                // once.
                setOnClickListener { clickHandler() }
            }
        }

        /**
         * Resets the account badge fully before each refresh, so a "plan" badge or a "next" arrow
         * from an earlier state never carries over into the next one.
         */
        private fun resetLogin(isLoggedIn: Boolean) {
            // This runs after createView has set the click listener, so it decides whether the
            // account row takes taps: only while signed out.
            login.isClickable = !isLoggedIn
            accountTip.backgroundResource = R.color.trans
            accountTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            accountTip.setPadding(0, 0, 0, 0)
            accountTip.text = ""
            if (isLoggedIn) {
                name.text = DUser.current().name
                email.text = DUser.current().email
                // For example, a user who is signed in and subscribed gets name, email and a
                // padded "plan" badge, while a signed-in user who is not subscribed gets name and
                // email with an empty badge.
                if (DUser.current().isSubscribed) {
                    accountTip.textResource = R.string.settings_plan
                    accountTip.setHorizontalPadding(this@Settings.dip(10))
                    accountTip.backgroundResource = R.drawable.settings_plan_bg
                }
            } else {
                name.textResource = R.string.settings_sign_in
                email.textResource = R.string.settings_sign_in_sub
                accountTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cell_next, 0)
            }
        }

        /**
         * Reads the login and subscription flags once and turns them into row visibility, so it
         * can be called again after any broadcast without rebuilding views.
         */
        fun update() {
            val user: DUser = DUser.current()
            val isLoggedIn = user.isLoggedIn
            val isSubscribed = user.isSubscribed
            // resetLogin re-reads DUser.current() rather than using the user fetched above.
            resetLogin(isLoggedIn)
            // Traced cases: signed out shows only unlock; signed in and not subscribed shows
            // unlock, restore and sign-out; signed in and subscribed shows subscript and sign-out.
            unlock.visibility = if (isSubscribed) View.GONE else View.VISIBLE
            restore.visibility = if (!isSubscribed && isLoggedIn) View.VISIBLE else View.GONE
            subscript.visibility = if (isSubscribed) View.VISIBLE else View.GONE
            signout.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        }

        /**
         * Builds a toolbar above a scroll view that takes the rest of the height through weight 1,
         * with sections split by middle dividers.
         */
        override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
            verticalLayout {
                toolbar {
                    titleResource = R.string.drawer_menu_settings
                    elevation = dip(4).toFloat()
                    backgroundResource = R.color.primary
                    navigationIconResource = R.drawable.ic_back
                    setTitleTextColor(ContextCompat.getColor(ui.ctx, R.color.secondary_text))
                    // Both back-navigation and the language choice close the screen the same way,
                    // with a transition on Lollipop and later.
                    setNavigationOnClickListener(navigationClickListener(ui, this@SettingsActivityUI))
                }
                scrollView {
                    backgroundColorResource = R.color.doclist_bg
                    verticalLayout {
                        padding = dip(8)
                        dividerDrawable = ContextCompat.getDrawable(ui.ctx, R.drawable.settings_divider)
                        // SHOW_DIVIDER_MIDDLE draws the divider only between the direct children:
                        // the account row, the three sections, sign-out and the version text.
                        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                        // The account row is 72dp tall, and its badge is anchored to the end and
                        // centered vertically over the name and email stack.
                        login = coordinatorLayout {
                            backgroundColorResource = R.color.common_bg
                            verticalLayout {
                                setHorizontalPadding(dip(16))
                                setVerticalPadding(dip(8))
                                backgroundResource = R.drawable.common_ripple
                                name = textView {
                                    textColorResource = R.color.accent
                                    textSize = 14f
                                }.lparams(wrapContent, dip(20)) {
                                    topMargin = dip(6)
                                    bottomMargin = dip(4)
                                }
                                email = textView {
                                    textColorResource = R.color.tertiary_text
                                    textSize = 14f
                                }.lparams(wrapContent, dip(20))
                            }.lparams(matchParent, matchParent)
                            accountTip = textView {
                                textColorResource = R.color.white
                                textSize = 12f
                                gravity = Gravity.CENTER_VERTICAL
                            }.lparams(wrapContent, dip(20)) {
                                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                                rightMargin = dip(16)
                            }
                            // The listener reads login.visibility when tapped, not when it is
                            // built, so later visibility changes take effect.
                            setOnClickListener(accountClickListener(ui, this@SettingsActivityUI))
                        }.lparams(matchParent, dip(72))
                        verticalLayout {
                            title(R.string.settings_general)
                            btn(R.string.settings_language, languageHandler(ui, this@SettingsActivityUI))
                        }
                        verticalLayout {
                            title(R.string.settings_subscript_tit)
                            // The views kept here are the frames that btn returns, so update hides
                            // the whole row, not just its label.
                            unlock = btn(R.string.settings_ss_unlock, unlockHandler(ui, this@SettingsActivityUI))
                            subscript = btn(R.string.settings_subscript, subscriptHandler(ui, this@SettingsActivityUI))
                            restore = btn(R.string.settings_ss_restore, restoreHandler(ui, this@SettingsActivityUI))
                        }
                        verticalLayout {
                            title(R.string.settings_support)
                            btn(R.string.settings_help_btn, helpHandler(ui, this@SettingsActivityUI))
                            btn(R.string.settings_about_btn, aboutHandler(ui, this@SettingsActivityUI))
                        }
                        // Built by hand rather than with btn so the label is red and has no "next"
                        // arrow.
                        signout = frameLayout {
                            layoutParams = ViewGroup.LayoutParams(matchParent, dip(48))
                            backgroundColorResource = R.color.common_bg
                            isClickable = true
                            textView {
                                setHorizontalPadding(dip(16))
                                textColorResource = R.color.red
                                backgroundResource = R.drawable.common_ripple
                                textSize = 16f
                                gravity = Gravity.CENTER_VERTICAL
                                setText(R.string.settings_sign_out_btn)
                            }.lparams(matchParent, matchParent)
                            // This passes the frame itself so the listener can take its context
                            // for the dialog and for signing out.
                            setOnClickListener(signOutClickListener(this))
                        }
                        // The version text is formatted into a localized resource string once,
                        // when the view is built.
                        val version = getString(R.string.settings_fenbevo_version, "1.3.7")
                        textView {
                            setVerticalPadding(dip(24))
                            textSize = 12f
                            textColorResource = R.color.settings_version
                            gravity = Gravity.CENTER_HORIZONTAL
                            text = version
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, 0, 1f)
            }
        }


        /**
         * A tap opens Login only while the login cell is not GONE. Otherwise, a user who is signed
         * in but not subscribed is sent to the package named by R.string.fenbevo_package_name.
         */
        private fun accountClickListener(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): (View) -> Unit = { _: View ->
            if (settingsUi.login.visibility == View.GONE) {
                // DUser.current() is read again at tap time, so a state changed by a broadcast
                // since the last update is used here.
                if (!DUser.current().isSubscribed && DUser.current().isLoggedIn) {
                    with(ui.ctx) {
                        // The market URI is the fixed prefix plus the package name from resources;
                        // tryOpenUrl is used to open it.
                        tryOpenUrl("market://details?id=" + getString(R.string.fenbevo_package_name))
                    }
                }
            } else {
                with(ui.ctx) {
                    startActivityWith(SignInActivity::class.java)
                }
            }
        }

        private fun languageHandler(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): () -> Unit = {
            AlertDialog.Builder(ui.ctx)
                    .setItems(R.array.settings_language_entries) { _, which ->
                        AppPreferences.putString("Language", LocaleUtils.getSupportedLocales()[which].toLanguageTag())
                        // The chosen index maps to getSupportedLocales() by position above, so the
                        // array entries must keep the same order as that list; the screen is then
                        // closed instead of being redrawn.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this@Settings.finishAfterTransition() else this@Settings.finish()
                    }
                    .show()?.run {
                        // The elevation is set on the dialog window only after show() has returned
                        // it; the lambda then ends with Unit so its type stays () -> Unit.
                        window?.setElevation(this@Settings.dip(5).toFloat())
                    }
            Unit
        }

        private fun unlockHandler(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): () -> Unit = {
            with(ui.ctx) {
                // This passes the activity and the "Settings" source label, not ui.ctx, to
                // PurchaseActivity.start.
                PurchaseActivity.start(this@Settings, "Settings")
            }
        }

        private fun subscriptHandler(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): () -> Unit = {
            with(ui.ctx) {
                startActivityWith(ThanksActivity::class.java)
            }
        }

        private fun restoreHandler(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): () -> Unit = {
            with(ui.ctx) {
                // Only starts a refresh; the rows change only when update runs again, such as when
                // one of the registered broadcasts arrives.
                DUser.current().refresh(this@Settings)
            }
        }

        private fun aboutHandler(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): () -> Unit = {
            with(ui.ctx) {
                startActivityWith(AboutActivity::class.java)
            }
        }

        private fun helpHandler(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): () -> Unit = {
            with(ui.ctx) {
                startActivityWith(HelpActivity::class.java)
            }
        }

        private fun navigationClickListener(ui: AnkoContext<Context>, settingsUi: SettingsActivityUI): (View) -> Unit = { _: View ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this@Settings.finishAfterTransition()
            } else {
                this@Settings.finish()
            }
        }

        /**
         * Sign-out happens only on the positive button; cancel just dismisses the dialog, so the
         * row state stays as it was.
         */
        private fun signOutClickListener(cell: FrameLayout): (View) -> Unit = {
            _: View ->
            AlertDialog.Builder(cell.context)
                    .setMessage(signOutMessage(cell.context))
                    .setPositiveButton(android.R.string.ok) { _, _ -> DUser.signOut(cell.context) }
                    .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .show()
        }


        private fun signOutMessage(context: Context): String {
            return context.getString(R.string.settings_sign_out_info_1) + DUser.current().email + context.getString(R.string.settings_sign_out_info_2)
        }
    }
}
