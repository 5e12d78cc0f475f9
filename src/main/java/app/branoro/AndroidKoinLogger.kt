/*
 * Sends Koin's log messages to Android logcat under one fixed tag, choosing the logcat priority
 * from the Koin level.
 */
package app.branoro

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger

class AndroidKoinLogger(level: Level) : Logger(level) {

    private fun logMessage(msg: String, level: Level) {
        when (level) {
            Level.DEBUG -> Log.d(LOG_TAG, msg)
            Level.INFO -> Log.i(LOG_TAG, msg)
            Level.ERROR -> Log.e(LOG_TAG, msg)
            else -> Log.e(LOG_TAG, msg)
        }
    }

    override fun display(level: Level, msg: String) {
        // Levels compare in enum order, so a message passes only when it is at or above the
        // configured level.
        if (this.level <= level) {
            logMessage(msg, level)
        }
    }

    companion object {
        const val LOG_TAG = "[Koin]"
    }

}
