/*
 * Shows two tappable rows. The first opens an email chooser filled in with a support recipient, a
 * subject, device info and any log files as attachments. The second opens FeedbackActivity.
 * Showing the screen and each email tap are recorded as analytics events.
 */
package net.fenbevo.donut.user.ui

import android.content.Intent
import app.base.BaseActivity
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.startActivityWith
import app.common.exts.fileUri
import res.Strings
import app.ui.binding.TwoTextToolbarBinding

class HelpActivity : BaseActivity() {
    private lateinit var binding: TwoTextToolbarBinding

    override fun initViews() {
        binding = TwoTextToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsEvent.HELP.track(
            "Show"
        )

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.firstText.setOnClickListener {
            AnalyticsEvent.HELP.track(
                "Send Email"
            )
            // ACTION_SEND_MULTIPLE is used so that EXTRA_STREAM can carry a list of URIs, one for
            // each log file.
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "plain/text"
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
                putExtra(Intent.EXTRA_SUBJECT, "Subject")
                // The blank lines come first, so the user types above the device info.
                putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + Loggable.getDeviceInfo())
                val logFiles = Loggable.getLogFiles()
                if (logFiles.isNotEmpty()) {
                    // Read permission is granted only when there are attachments, so the receiving
                    // mail app can open the file URIs.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    putExtra(Intent.EXTRA_STREAM, ArrayList(logFiles.map { it.fileUri }))
                }
                startActivity(
                    Intent.createChooser(
                        this, getString(Strings.sendEmailChooserTitle)
                    )
                )
            }
        }
        binding.secondText.setOnClickListener { this.startActivityWith(FeedbackActivity::class.java) }
    }
}

/** The "send an email" row of the two-text layout. */
private val TwoTextToolbarBinding.firstText get() = titleView

/** The "write feedback" row of the two-text layout. */
private val TwoTextToolbarBinding.secondText get() = textView
