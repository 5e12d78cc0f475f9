package net.fenbevo.donut.common.utils

import app.common.CrashHandler
import app.common.Loggable

/** Extra key/value details attached to a reported error. */
class ErrorScope {
    val details = LinkedHashMap<String, String>()

    fun set(key: String, value: Any?) {
        details[key] = value.toString()
    }

    fun put(key: String, value: Any?) = set(key, value)

    override fun toString() = details.toString()
}

/**
 * Reports caught errors: they are logged with their details and recorded by the crash reporter
 * (CrashHandler).
 */
object ErrorReporter : Loggable {

    fun report(error: Throwable, message: String? = null, scope: (ErrorScope) -> Unit = {}) {
        record(error, message, ErrorScope().also(scope))
    }

    fun trackError(error: Throwable, message: String? = null, scope: ErrorScope.() -> Unit = {}) {
        record(error, message, ErrorScope().apply(scope))
    }

    private fun record(error: Throwable, message: String?, scope: ErrorScope) {
        val details = if (scope.details.isEmpty()) "" else " $scope"
        logger.error((message ?: error.message ?: error.javaClass.name) + details, error)
        CrashHandler.recordException(error)
    }
}
