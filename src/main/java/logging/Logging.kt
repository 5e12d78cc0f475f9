package logging

import app.common.Loggable
import net.fenbevo.donut.common.utils.Report
import com.google.firebase.analytics.ktx.logEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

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

/** Loggers by tag, for code that is not a [Loggable]. */
object Logs {
    fun tag(tag: String): Logger = LoggerFactory.getLogger(tag)
}

/** Logs on behalf of an object: the tag is the object's class name. */
object LogUtils {
    private fun of(owner: Any): Logger = LoggerFactory.getLogger("Bagel:" + owner.javaClass.simpleName)
    fun e(owner: Any, message: String) = of(owner).error(message)
    fun i(owner: Any, message: String) = of(owner).info(message)
    fun warn(owner: Any, message: String) = of(owner).warn(message)
}
