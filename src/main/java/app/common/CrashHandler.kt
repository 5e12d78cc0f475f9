/*
 * Chains onto the existing default uncaught-exception handler and sends handled exceptions to
 * Crashlytics on request.
 */
package app.common

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashHandler {

  fun installHandler() {
    // The current handler is captured once, so any handler that should be forwarded to must be
    // installed before this call.
    val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { t, e ->
      forwardUncaught(previousHandler, t, e)
    }
  }

  private fun forwardUncaught(handler: Thread.UncaughtExceptionHandler?, t: Thread, e: Throwable) {
    handler?.uncaughtException(t, e)
  }

  fun recordException(e: Throwable) {
    FirebaseCrashlytics.getInstance().recordException(e)
  }
}
