/*
 * Lets a user type an email and a message and upload them, with the app's log text and collected
 * log files, as one multipart form. Text watchers on both fields call updateSendState, which
 * enables and tints the send menu item and shows the character count against a 500 limit. Tapping
 * send runs trySend; it checks for a send in flight, empty fields, length and email format, then
 * shows progress and starts sendFeedback. That coroutine merges the log files into one temp file,
 * builds and posts the request, and then returns to the main thread to show the result and clear
 * progress.
 */
package net.fenbevo.doughnut.settings

import analytics.Event
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import api.FeedbackService
import auth.Account
import databinding.FeedbackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.Progress
import net.fenbevo.doughnut.ui.progress
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.Http
import net.fenbevo.doughnut.util.Logs
import net.fenbevo.doughnut.util.Toaster
import net.fenbevo.doughnut.util.runOnDisk
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

class FeedbackActivity : BaseActivity() {
    /**
     * Assigned in setContentView, and every other member reads it, so it must be set before the
     * hooks or menu callbacks run.
     */
    private lateinit var binding: FeedbackBinding
    /**
     * Non-null only while an upload is running, so trySend uses it as a lock against a second tap
     * starting a second upload.
     */
    private var progress: Progress? = null
    /**
     * Null until onCreateOptionsMenu runs, and updateSendState returns early while it is null.
     */
    private var menu: Menu? = null

    override fun setContentView() {
        binding = FeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Event.FEEDBACK.track("Show")
    }

    override fun initTitle() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
    }

    override fun initView() {
        val user = Account.currentUser()
        if (user != null) {
            // Prefills the signed-in user's email, and the field stays editable.
            binding.feedbackEmail.setText(user.email)
        }
        bindTextWatchers()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        binding.toolbar.inflateMenu(R.menu.navbar_feedback)
        // The menu is stored before updateSendState because watchers fired by the prefilled email
        // found menu null and returned early, so this call sets the first real state.
        this.menu = menu
        updateSendState()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.feedback_send) {
            trySend()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()

    private fun trySend() {
        if (progress != null) return
        // The menu item is disabled for empty input, but this check repeats that rule here.
        if (!isInputValid()) return
        // Uses the same 500 limit shown by the counter, so 501 characters shows a toast and sends
        // nothing.
        if (binding.feedbackContent.text.length > 500) {
            Toaster.show(R.string.feedback_too_long)
            return
        }
        val emailPattern = Patterns.EMAIL_ADDRESS
        if (!emailPattern.matcher(binding.feedbackEmail.text).matches()) {
            Toaster.show(R.string.feedback_invalid_email)
            return
        }
        progress = progress(this, true)
        Event.FEEDBACK.track("Send")
        sendFeedback()
    }

    private fun sendFeedback() {
        // GlobalScope ties the coroutine to no lifecycle, so the upload continues after the
        // activity finishes.
        GlobalScope.launch(Dispatchers.IO) {
            // Either branch yields a string resource id, and an exception from log collection,
            // request building or the call lands in the catch.
            val messageRes = try {
                val logFile = collectLogs()
                val request = buildFeedbackRequest(logFile)
                val service = Http.getService(FeedbackService::class.java)
                service.send(request)
                Event.FEEDBACK.track("Success")
                // Only a successful send closes the screen, and on failure it stays open with the
                // typed text so the user can retry.
                finish()
                R.string.feedback_send_success
            } catch (ex: Exception) {
                Event.FEEDBACK.track("Failed, $ex")
                logger.error("Failed to send feedback.", ex)
                R.string.feedback_send_failed
            }
            // UI work returns to the main thread, and resetting progress to null lets trySend run
            // again.
            withContext(Dispatchers.Main) {
                Toaster.show(messageRes)
                progress?.hide()
                progress = null
            }
        }
    }

    private fun buildFeedbackRequest(logFile: File?): MultipartBody {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("email", binding.feedbackEmail.text.toString())
            .addFormDataPart("content", "${binding.feedbackContent.text}\n\n${Logs.logText()}")
            .addFormDataPart("title", "feedback")
            .addFormDataPart("sub_status", if (Account.isSubscribed()) "1" else "0")
        // A null file means either no logs were found or writing the temp file failed, and the
        // form then has no log part.
        if (logFile != null) {
            builder.addFormDataPart(
                "log", "log",
                RequestBody.create(MediaType.parse("text/plain"), logFile)
            )
        }
        return builder.build()
    }

    private suspend fun collectLogs(): File? {
        return runOnDisk {
            // The path is fixed, so the old file is deleted first to keep stale text from a
            // previous send out of the upload.
            val logFile = File(filesDir, "temp/log")
            if (logFile.exists()) {
                logFile.deleteRecursively()
            }
            val files = Logs.collectFiles()
            // if no logs collected, just do nothing
            if (files.isEmpty()) return@runOnDisk null

            var stringLog = ""

            files.forEach {
                // Each file becomes one block: a line of equals signs, the file name, another such
                // line, the contents, then a blank line.
                val header = "================================\n${it.name}\n================================\n"
                stringLog += header
                try {
                    stringLog += it.readText()
                } catch (e: Exception) {
                    // the header stays even if the content can't be read
                } finally {
                    // Kept in finally, so the separator follows a file's header even when reading
                    // that file fails.
                    stringLog += "\n\n"
                }
            }

            try {
                logFile.parentFile?.mkdirs()
                logFile.createNewFile()
                val fOut = FileOutputStream(logFile)
                val os = OutputStreamWriter(fOut)
                // Closing the writer flushes its buffered text before the outer use closes the
                // stream.
                fOut.use { os.use { it.append(stringLog) } }
                return@runOnDisk logFile
            } catch (e: IOException) {
                // the feedback is then sent without a log
            }
            // Reached only after the IOException above.
            return@runOnDisk null
        }
    }

    private fun updateSendState() {
        if (menu == null) return
        // Takes the first item of the menu as the send item.
        menu?.getItem(0)?.let { menuItem ->
            menuItem.isEnabled = isInputValid()
            // The icon is red when both fields have text and grey otherwise.
            menuItem.icon.setTint(
                if (isInputValid())
                    ContextCompat.getColor(this, R.color.red)
                else
                    ContextCompat.getColor(this, R.color.tertiary_text)
            )
        }
        // The counter shows the current length against 500 and turns red past it, while sending
        // stays enabled and trySend rejects the text.
        binding.fbWordcount.text = getString(
            R.string.feedback_length_tip,
            binding.feedbackContent.text.length,
            500
        )
        binding.fbWordcount.setTextColor(
            ContextCompat.getColor(
                binding.fbWordcount.context,
                if (binding.feedbackContent.text.length <= 500)
                    R.color.tertiary_text
                else
                    R.color.red
            )
        )
    }

    /**
     * Checks only that both fields are non-empty, so the email format is checked only in trySend.
     */
    private fun isInputValid() =
        binding.feedbackEmail.text.isNotEmpty() && binding.feedbackContent.text.isNotEmpty()

    /**
     * Only afterTextChanged does work, so every edit in either field refreshes the menu item and
     * the counter.
     */
    private fun bindTextWatchers() {
        binding.feedbackEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateSendState()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        binding.feedbackContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateSendState()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

}
