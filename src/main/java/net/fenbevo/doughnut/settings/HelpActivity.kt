/*
 * Offers two ways to reach support: an email sent through a chooser, or a switch to
 * FeedbackActivity. setContentView inflates the layout and wires the toolbar, email and feedback
 * listeners.
 */
package net.fenbevo.doughnut.settings

import analytics.Event
import android.content.Intent
import android.net.Uri
import android.view.View
import databinding.HelpBinding
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.FileUris
import net.fenbevo.doughnut.util.Logs
import java.util.ArrayList

class HelpActivity : BaseActivity() {
    private lateinit var binding: HelpBinding

    override fun setContentView() {
        binding = HelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Event.HELP.track("Show")
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
        binding.sendEmail.setOnClickListener(this::onSendEmailClick)
        binding.feedback.setOnClickListener(this::onFeedbackClick)
        logger.info("Open help")
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()

    /**
     * Builds a multi-attachment send intent whose body starts with blank lines, so the user writes
     * above the appended log text.
     */
    private fun onSendEmailClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Event.HELP.track("Send Email")
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.apply {
            type = "plain/text"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("app-support@vendor.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Subject")
            putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n${Logs.logText()}")
        }
        val files = Logs.collectFiles()
        // With no log files the intent carries no stream extra and no read grant, only the text.
        if (files.isNotEmpty()) {
            // The read grant lets the app the user picks open the attached URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uris = ArrayList<Uri>()
            files.forEach {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Each log file is turned into a Uri by FileUris.uriFor.
                uris.add(FileUris.uriFor(it))
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris)
        }
        // The chooser is always shown with the help email label as its title.
        startActivity(Intent.createChooser(intent, getString(R.string.help_email_lbl)))
    }

    private fun onFeedbackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }


}
