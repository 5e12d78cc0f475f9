package logging

import app.common.Loggable
import net.fenbevo.donut.common.utils.Report
import com.google.firebase.analytics.ktx.logEvent

private val logger = Loggable.getLogger("Analytics")

/** Logs an analytics [event] (and to the log). */
fun log(event: String) {
    logger.info("event: $event")
    Report.firebaseAnalytics.logEvent(event) {}
}

/** Logs a sign-in that failed, with what went wrong. */
fun logFailure(message: String) {
    logger.warn("failure: $message")
    Report.firebaseAnalytics.logEvent("login_failure") { param("value", message) }
}
