/*
 * Fetches update info on a background thread, compares its code with a fixed threshold, and on the
 * main thread shows a confirm dialog whose buttons open the store or record a cancel. The result
 * reaches callers through callbacks and a process-wide flag, and checkOnce lets this run at most
 * once per process.
 */
package editor.widget

import net.fenbevo.donut.R
import android.content.Context
import app.base.LocaleUtils
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.exts.rateApp
import app.service.ServiceFactory
import app.ui.createConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.user.network.SettingsApi

object UpdateChecker : Loggable {
    /**
     * Set by checkOnce and never cleared, so even a failed first check stops later checkOnce
     * calls.
     */
    private var checkStarted = false
    /**
     * Only ever becomes true, after an update dialog was shown.
     */
    private var hasNewVersion = false

    private fun setHasNewVersion(value: Boolean) {
        hasNewVersion = value
    }
    fun getHasNewVersion() = hasNewVersion

    fun check(
        context: Context,
        cb: (hasUpdate: Boolean) -> Unit = {},
        err: (ex: UpdateFetchException) -> Unit = {}
    ) {
        // GlobalScope ties the work to no screen, and check returns before the fetch finishes.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val api = ServiceFactory.createService(SettingsApi::class.java)
                val info = api.fetchUpdateInfo()
                // Any exception thrown here, including from cb, reaches the outer catch and ends
                // in err.
                withContext(Dispatchers.Main) {
                    // The comparison is strict: code 134 shows the dialog, 133 reports false.
                    if (info.code > 133) {
                        logger.debug("Find a new version: " + info.code)
                        // If reading the notes throws, the dialog still shows, with an empty
                        // message.
                        val msg = try {
                            if (LocaleUtils.currentLocale.language == "zh") {
                                info.notes.zh
                            } else {
                                info.notes.en
                            }
                        } catch (e: Exception) {
                            ""
                        }
                        createConfirmDialog(
                            context,
                            R.string.update_title,
                            msg,
                            {
                                context.rateApp()
                                AnalyticsEvent.UPDATE.track("Goto app store")
                            },
                            {
                                AnalyticsEvent.UPDATE.track("Cancel")
                            },
                            R.string.update_now
                        )
                        // cb runs before the flag is set, so getHasNewVersion inside cb still
                        // returns false.
                        cb(true)
                        setHasNewVersion(true)
                    } else {
                        cb(false)
                    }
                }
            } catch (e: Exception) {
                logger.error("Failed to get the update info, ${e.message}")
                AnalyticsEvent.UPDATE.track("Failed: $e")
                withContext(Dispatchers.Main) {
                    // The original exception is not attached; its details go only to the log and
                    // analytics.
                    err(UpdateFetchException())
                }
            }
        }
    }

    fun checkOnce(context: Context, cb: (ex: UpdateFetchException) -> Unit) {
        if (checkStarted) {
            return
        }
        checkStarted = true
        // Only failures are forwarded; success uses the empty default callback.
        check(context, err = { cb(it) })
    }
}
