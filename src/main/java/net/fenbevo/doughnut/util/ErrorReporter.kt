package net.fenbevo.doughnut.util

import android.content.Context
import app.common.CrashHandler

/** Hands the errors that CrashLog keeps to the crash reporter. */
object ErrorReporter {
    /** Each error that can't be handed on goes to [onError]; afterwards none is kept. */
    fun report(context: Context, onError: (Throwable) -> Unit) {
        val errors = synchronized(CrashLog.pending) { CrashLog.pending.toList().also { CrashLog.pending.clear() } }
        for (error in errors) {
            try {
                CrashHandler.recordException(error)
            } catch (e: Exception) {
                onError(error)
            }
        }
    }
}
