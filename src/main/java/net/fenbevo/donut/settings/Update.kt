/*
 * Checks a remote service for a newer app version and downloads the new APK for installation.
 * check fetches update info on the IO dispatcher and always hands a Result to the callback on the
 * main thread. The Result holds the info when the server's code is newer, null when it is not, and
 * a failure when any exception occurs. checkOneTime stops a second check in the same process.
 * download registers a completion receiver, enqueues the download, and opens the package installer
 * once that specific download finishes.
 */
package net.fenbevo.donut.settings

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.ContextCompat
import system.DownloadServices
import app.service.ServiceFactory
import editor.widget.UpdateFetchException as UpdateFailure
import app.common.Toaster as ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.model.UpdateInfo
import app.common.Loggable
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.user.network.SettingsApi

object Update : Loggable {
    /**
     * Set once and never reset here, so the check runs at most once while this object lives.
     */
    private var oneTimeChecked = false
    private fun check(cb: (Result<UpdateInfo?>) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val updateInfo = ServiceFactory.createService(SettingsApi::class.java).fetchUpdateInfo()
                // Both outcomes switch to Main before invoking the callback, so callers may touch
                // UI directly.
                withContext(Dispatchers.Main) {
                    // 430 is the version code of this build
                    if (430 < updateInfo.code) {
                        // The comparison is strict: a server code of 431 reports the update, while
                        // 430 or lower reports success with null.
                        logger.info("Find a new version: " + updateInfo.code)
                        cb(Result.success(updateInfo))
                    } else {
                        cb(Result.success(null))
                    }
                }
            } catch (e: Exception) {
                // Any exception, network or parsing, becomes a failure wrapping UpdateFailure; the
                // original exception reaches only the log and the report.
                logger.warn("Failed to get the update info, ${e.message}")
                Report.UPDATE.track("Failed: $e")
                withContext(Dispatchers.Main) {
                    cb(Result.failure(UpdateFailure()))
                }
            }
        }
    }

    fun checkOneTime(cb: (Result<UpdateInfo?>) -> Unit) {
        // The flag is set before the check runs, so if that check fails, later calls still return
        // at once and their callbacks never fire.
        if (oneTimeChecked) return
        oneTimeChecked = true
        check(cb)
    }

    fun download(context: Context, url: String) {
        // Stays -1 until enqueue returns; the receiver reads this captured variable when the
        // broadcast arrives, so it sees the real id.
        var downloadId: Long = -1
        // Registered before enqueue so the completion broadcast cannot arrive without a listener.
        // It is exported so it can receive the system DownloadManager broadcast.
        ContextCompat.registerReceiver(context.applicationContext, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val finishedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Completions of unrelated downloads are ignored, and the receiver stays
                // registered until its own id arrives.
                if (downloadId == finishedDownloadId) {
                    context.unregisterReceiver(this)
                    val downloadUri =
                        DownloadServices.get().getUriForDownloadedFile(finishedDownloadId)
                    // DownloadManager gives a null URI when the download did not succeed.
                    if (downloadUri != null) {
                        val install = Intent(Intent.ACTION_VIEW)
                        install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // Needed because the receiving context may be the application context
                        // rather than an activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Lets the installer read the content URI returned by DownloadManager.
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        install.setDataAndType(downloadUri, "application/vnd.android.package-archive")
                        try {
                            context.startActivity(install)
                        } catch (e: Exception) {
                            // A failure to launch the installer is only logged at debug level,
                            // with no toast.
                            logger.debug("Failed to install the latest apk.", e)
                        }
                    } else {
                        logger.error("Download the latest apk from $url failed.")
                        ToastUtils.show("Download the latest apk failed, please try again later.")
                    }
                }
            }

        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
        val req = DownloadManager.Request(Uri.parse(url))
        req.setDescription("Download the latest Ideaflow.apk.")
        req.setTitle("Ideaflow.apk")
        val manager = DownloadServices.get()
        downloadId = manager.enqueue(req)
    }
}
