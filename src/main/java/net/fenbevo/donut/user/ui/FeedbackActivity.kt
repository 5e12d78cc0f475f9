/*
 * Collects an email address and a feedback message, checks them, and posts them as a multipart
 * form together with device info and an optional merged log file. loadData fills in the email from
 * the current user and then attaches text watchers, so every later edit re-runs
 * refreshCounterAndMenu, which enables the send item and updates the length counter. Tapping send
 * checks the length and the email format, shows a LoadingOverlay and calls sendFeedback.
 * sendFeedback builds and sends the request in an IO coroutine, then shows the result in a toast
 * on the main thread. The progressDialog field also serves as the flag that blocks a second send.
 */
package net.fenbevo.donut.user.ui

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.runOnDisk
import app.common.showShortToast
import user.Colors
import app.service.Ids
import app.service.Menus
import app.service.AppEnvironment
import app.service.ServiceFactory
import res.Strings
import app.ui.LoadingOverlay
import app.ui.binding.TextEntryToolbarBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.user.network.SettingsApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

class FeedbackActivity : BaseActivity() {

    /**
     * Non-null while a send is in progress: onSendClicked returns early while it is set, and
     * sendFeedback clears it after showing the result toast.
     */
    private var progressDialog: LoadingOverlay? = null
    /**
     * Null until onCreateOptionsMenu runs, and refreshCounterAndMenu does nothing at all while it
     * is null, not even the counter update.
     */
    private var menu: Menu? = null

    private lateinit var binding: TextEntryToolbarBinding

    override fun initViews() {
        binding = TextEntryToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsEvent.FEEDBACK.track(
            "Show"
        )
    }

    override fun loadData() {
        // With no signed-in user the email field is left as it is and must be typed.
        AppEnvironment.currentUser?.apply {
            binding.feedbackEmail.setText(email)
        }

        // The watchers are attached after the email is filled in, so that setText call does not
        // trigger them.
        bindInputWatchers()
    }

    private fun bindInputWatchers() {
        binding.feedbackEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = refreshCounterAndMenu()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.feedbackContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = refreshCounterAndMenu()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(Menus.feedback)
        this.menu = menu
        // Called here because earlier edits returned early while menu was still null.
        refreshCounterAndMenu()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == Ids.send) {
            onSendClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    // Joins all log files into temp/log; null when there are no logs or writing fails.
    private suspend fun writeLogFile(): File? {
        return runOnDisk {
            var file: File? = null
            val writer: OutputStreamWriter?
            val fileOutputStream: FileOutputStream?
            val name = "temp/log"
            file = File(filesDir, name)
            // A file left from an earlier send is deleted first, so the output holds only the
            // current logs.
            if (file.exists()) {
                file.deleteRecursively()
            }
            val logFiles = Loggable.getLogFiles()
            if (logFiles.isNotEmpty()) {
                var result = ""

                // Each log gets a banner with its name, its text and two blank lines; a log that
                // fails to read adds only its banner and the blank lines, so two logs give two
                // such sections.
                logFiles.onEach {
                    result += "================================\n"
                    result += it.name + "\n"
                    result += "================================\n"
                    try {
                        result += it.readText()
                    } catch (e: Exception) {
                    }
                    result += "\n\n"
                }

                try {
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                    fileOutputStream = FileOutputStream(file)
                    writer = OutputStreamWriter(fileOutputStream)
                    // Both are closed through use, the writer first and then the stream.
                    fileOutputStream.use { writer.use { it.append(result) } }
                    return@runOnDisk file
                } catch (e: IOException) {
                    return@runOnDisk null
                }
            }
            // Reached only when there are no log files, and in that case the caller sends no log
            // part.
            null
        }
    }

    /**
     * Only checks that both fields have text; the length limit and the email format are checked in
     * onSendClicked.
     */
    private fun isInputValid(): Boolean {
        return binding.feedbackEmail.text.isNotEmpty() && binding.feedbackContent.text.isNotEmpty()
    }

    private fun refreshCounterAndMenu() {
        if (menu == null) return
        menu?.apply {
            // Item 0 is the item toggled here; it is enabled and tinted with the accent color only
            // while both fields have text.
            getItem(0)?.apply {
                isEnabled = isInputValid()
                icon?.setTint(
                    ContextCompat.getColor(
                        this@FeedbackActivity,
                        if (isInputValid()) { Colors.accent } else { Colors.inactive }
                    )
                )
            }
        }

        // The same 500 limit that onSendClicked enforces: at 520 characters the counter shows 520
        // against 500 in the accent color, while exactly 500 keeps the inactive color.
        val max = 500
        binding.fbWordcount.text = getString(Strings.wordCount, binding.feedbackContent.text.length, max)

        @ColorRes val colorRes =
            if (binding.feedbackContent.text.length > max) Colors.accent
            else Colors.inactive
        binding.fbWordcount.setTextColor(
            ContextCompat.getColor(
                binding.fbWordcount.context,
                colorRes
            )
        )
    }

    private fun onSendClicked() {
        // A second tap while the overlay is showing is ignored.
        if (progressDialog != null) return

        // With either field empty nothing happens, which matches the disabled send item.
        if (isInputValid()) {
            if (binding.feedbackContent.text.length > 500) {
                showShortToast(Strings.contentTooLong)
                return
            }

            // Checked against the platform email pattern, so text with no @ is rejected with a
            // toast.
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(binding.feedbackEmail.text).matches()) {
                showShortToast(Strings.invalidEmail)
                return
            }

            progressDialog = LoadingOverlay(this).apply {
                show(true)
            }

            AnalyticsEvent.FEEDBACK.track(
                "Send"
            )

            sendFeedback()
        }
    }

    private fun sendFeedback() {
        // Runs on the IO pool; success and failure each produce a string resource, which is shown
        // on the main thread afterwards.
        GlobalScope.launch(Dispatchers.IO) {
            @StringRes
            val resId = try {
                val logFile = writeLogFile()

                // The content part holds the message, two newlines and the device info; sub_status
                // is "1" when premium is ready, otherwise "0".
                val formData =
                    MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("email", binding.feedbackEmail.text.toString())
                        .addFormDataPart(
                            "content", "${binding.feedbackContent.text}" + "\n\n" +
                                    Loggable.getDeviceInfo()
                        )
                        .addFormDataPart("title", "feedback")
                        .addFormDataPart(
                            "sub_status",
                            if (app.service.AppEnvironment.isPremiumReady()) "1" else "0"
                        )
                // The log part is added only when writeLogFile returned a file; it is sent as
                // plain text, with "log" as both the field name and the file name.
                if (logFile != null) {
                    formData.addFormDataPart(
                        "log",
                        "log",
                        RequestBody.create("text/plain".toMediaType(), logFile)
                    )
                }

                val service = ServiceFactory.createService(SettingsApi::class.java)
                service.sendFeedback(formData.build())
                AnalyticsEvent.FEEDBACK.track(
                    "Success"
                )
                // The activity is finished before the toast is shown, and the toast and overlay
                // cleanup below still run.
                finish()
                Strings.feedbackSent
            } catch (e: Exception) {
                AnalyticsEvent.FEEDBACK.track(
                    "Failed, $e"
                )
                logger.error("Failed to send feedback.", e)
                Strings.feedbackFailed
            }
            // UI work switches back to the main thread; clearing progressDialog lets the user send
            // again after a failure.
            withContext(Dispatchers.Main) {
                showShortToast(resId)
                progressDialog?.hide()
                progressDialog = null
            }
        }
    }

    companion object {
    }
}

/* The text-entry layout's fields under the names this screen gives them. */
private val TextEntryToolbarBinding.feedbackEmail get() = emailEditView
private val TextEntryToolbarBinding.feedbackContent get() = nameEditView
private val TextEntryToolbarBinding.fbWordcount get() = headerView
