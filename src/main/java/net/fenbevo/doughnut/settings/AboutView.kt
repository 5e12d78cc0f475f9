/*
 * A settings view that inflates its layout, inserts link rows, binds an auto-check switch and
 * wires a manual update-check button. The update check keeps its state in locals captured by the
 * click listener. isChecking ignores taps while a check is in flight. isLatest stops all further
 * checks once a check reports no update. A failure reuses a single Toast.
 */
package net.fenbevo.doughnut.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast

import widget.LinkViews

import com.google.android.material.snackbar.Snackbar

import config.Urls

import analytics.Event

import databinding.AboutViewBinding

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.Toaster
import net.fenbevo.doughnut.util.UpdateChecker

class AboutView : FrameLayout, HasLogger {
    private lateinit var binding: AboutViewBinding

    private fun addLinks() {
        // Links are inserted from index 1, after the container's first child, in the map's
        // declaration order.
        for ((i, entry) in links.entries.withIndex()) {
            binding.links.addView(LinkViews.create(context, entry.key, entry.value), i + 1)
        }
    }

    private fun bindSwitch() {
        binding.autoCheck.apply {
            // The initial state is read from App; each toggle writes straight back.
            isChecked = App.isAutoCheckEnabled()
            setOnCheckedChangeListener { _, isChecked ->
                App.setAutoCheckEnabled(isChecked)
            }
        }
    }

    private fun setupUpdateCheck() {
        // These locals live as long as the listener and are shared by the success and error
        // callbacks.
        var isChecking = false
        var isLatest = false
        var checkFailedTip: Toast? = null
        binding.checkUpdate.setOnClickListener {
            if (isChecking || isLatest) return@setOnClickListener
            isChecking = true
            Event.UPDATE.track("User Check")
            UpdateChecker.check(context, { hasUpdate ->
                isChecking = false
                binding.updateTip.visibility = if (hasUpdate) VISIBLE else GONE
                if (hasUpdate) return@check
                // This guard means the "no new version" Snackbar appears at most once per view.
                if (isLatest) return@check
                isLatest = true
                Snackbar.make(rootView, R.string.about_no_new_version, Snackbar.LENGTH_SHORT)
                    .show()
            }, { error ->
                isChecking = false
                logger.error(error.message)
                // The first failure creates a Toast via Toaster and keeps it; later failures
                // re-show that same Toast.
                checkFailedTip = checkFailedTip?.apply { show() } ?: Toaster.show(
                    R.string.about_check_update_failed
                )
            })
        }
        binding.version.text = "1.7.10"
        // Initial tip visibility comes from App; later check results overwrite it.
        binding.updateTip.visibility = if (App.hasNewVersion()) VISIBLE else GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = AboutViewBinding.inflate(layoutInflater, this, true)
        // Binding must be inflated first because all three setup steps read its views.
        setupUpdateCheck()
        addLinks()
        bindSwitch()
    }

    companion object {
        /**
         * Each key is a string resource for the label, mapped to the URL it opens.
         */
        private val links = mapOf(
            R.string.about_desktop to Urls.desktopUrl(),
            R.string.about_privacy_policy to Urls.privacyPolicyUrl()
        )
    }
}
