package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A class that logs under its own name ("Bagel:<simple name>"), through slf4j (logback here).
 */
interface Loggable {
    val logger: Logger
        get() = LoggerFactory.getLogger("Bagel:" + javaClass.simpleName.ifEmpty { javaClass.name.substringAfterLast('.') })

    fun log(message: String) = logger.debug(message)
    fun logd(message: String) = logger.debug(message)
    fun logi(message: String) = logger.info(message)
    fun logw(message: String) = logger.warn(message)
    fun loge(message: String, error: Throwable? = null) = logger.error(message, error)
}

/** The same interface under the name some screens give it. */
typealias Logger = Loggable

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
