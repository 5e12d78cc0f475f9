/*
 * Builds the about panel in code. The layout is inflated into this FrameLayout, the version row is
 * wired to a manual update check, link rows are inserted into the content list, and the
 * crash-report switch is bound to a stored flag. Update checks move through isChecking and
 * isLatest, so clicks during a check, or after an up-to-date answer, are ignored. The crash-report
 * flag lives in the companion, so every instance shares it, and it is read back from preferences
 * on each access.
 */
package net.fenbevo.donut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.isVisible
import app.common.AnalyticsEvent
import app.common.AppPreferences
import app.common.CrashHandler
import app.common.Loggable
import app.common.showShortToast
import app.service.AppEnvironment
import app.ui.binding4.SwitchSettingsBinding
import com.google.android.material.snackbar.Snackbar
import editor.widget.LinkItemView
import app.editor.contract.StringRes
import editor.widget.UpdateChecker

class AboutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), Loggable {

    private lateinit var binding: SwitchSettingsBinding

    /**
     * True while a check is in flight, so a second click cannot start an overlapping check.
     */
    private var isChecking = false
    /**
     * Set after the first up-to-date answer; from then on this instance starts no more checks.
     */
    private var isLatest = false
    /**
     * Holds the failure toast so that repeated failures reshow one toast instead of creating new
     * ones.
     */
    private var checkFailedTip: Toast? = null

    /**
     *  组装视图.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this with attach set to true makes the inflated layout a child of this view, so
        // no further addView is needed.
        binding = SwitchSettingsBinding.inflate(inflater, this, true)
        setupUpdateCheck()
        addLanguageItems()
        bindCrashReportSwitch()
    }

    private fun addLanguageItems() {
        // Each entry is inserted at index + 1, so with the single map entry the privacy link lands
        // right after the content layout's first child.
        languageNames.entries.forEachIndexed { index, entry ->
            binding.contentLayout.addView(
                LinkItemView.create(context, entry.key, entry.value),
                index + 1,
            )
        }
    }

    private fun bindCrashReportSwitch() {
        binding.switchButton.apply {
            // The stored value is applied before the listener is attached, so this first
            // assignment does not write the preference back.
            isChecked = isCrashReportEnabled
            setOnCheckedChangeListener { button, checked -> onCrashReportChanged(button, checked) }
        }
    }

    private fun onCrashReportChanged(button: CompoundButton, checked: Boolean) {
        isCrashReportEnabled = checked
    }

    /**
     *  设置检查更新.
     */
    private fun setupUpdateCheck() {
        binding.coordinatorLayout.setOnClickListener(::checkForUpdate)
        binding.descriptionText.text = "1.8.10"
        binding.updateTip.isVisible = UpdateChecker.getHasNewVersion()
    }

    /**
     *  检查更新.
     */
    private fun checkForUpdate(clickedView: View?) {
        if (isChecking || isLatest) return
        isChecking = true
        AnalyticsEvent.UPDATE.track("User Check")
        UpdateChecker.check(context, cb = {
            isChecking = false
            binding.updateTip.isVisible = it
            if (!it && !isLatest) {
                isLatest = true
                // Duration -1 is Snackbar.LENGTH_SHORT. The message appears only on the first
                // up-to-date answer because isLatest is set just above.
                Snackbar.make(rootView, StringRes.upToDate, -1).show()
            }
        }, err = {
            isChecking = false
            logger.error(it.message)
            // 首次失败时创建提示, 之后重复显示同一个提示
            if (checkFailedTip == null) {
                checkFailedTip = showShortToast(StringRes.checkFailed)
            } else {
                checkFailedTip?.show()
            }
        })
    }

    companion object {

        /**
         * Stored under SendCrashReport and false by default. Each write also reinstalls the crash
         * handler and tracks the new value as an analytics event.
         */
        var isCrashReportEnabled: Boolean
            get() = AppPreferences.getBoolean("SendCrashReport", false)
            set(enabled) {
                AppPreferences.putBoolean("SendCrashReport", enabled)
                CrashHandler.installHandler()
                AnalyticsEvent.CRASH_REPORT.track(enabled.toString())
            }

        private val languageNames = mapOf(
            StringRes.privacyLabel to AppEnvironment.getPrivacyUrl(),
        )
    }
}
