/*
 * Looks up the system DownloadManager from the application context on each call.
 */
package system

import android.app.DownloadManager
import app.base.AppContext

/** The system's download service. */
object DownloadServices {
    fun get(): DownloadManager = AppContext.get().getSystemService(DownloadManager::class.java)
}
