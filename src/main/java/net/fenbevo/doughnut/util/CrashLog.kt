package net.fenbevo.doughnut.util

import net.fenbevo.doughnut.App

/**
 * Errors that a screen caught and went on from: kept until ErrorReporter hands them to the crash
 * reporter when the next file manager screen starts (App.hasPendingErrors tells that some wait).
 */
object CrashLog {
    val pending = mutableListOf<Throwable>()

    fun log(e: Throwable) {
        synchronized(pending) { pending += e }
        App.hasPendingErrors = true
    }
}
