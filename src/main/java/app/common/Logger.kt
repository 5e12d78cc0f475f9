package app.common

import org.slf4j.ILoggerFactory

/**
 * Tagged slf4j loggers, named like the ones of Loggable ("Donut:<tag>").
 */
object Logger {
    @JvmStatic
    fun of(tag: String): org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger("Donut:$tag")
}

/**
 * The slf4j logger factory (logback-android behind it).
 */
object LoggerFactory {
    @JvmStatic
    fun getLogger(name: String): org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(name)

    @JvmStatic
    fun getILoggerFactory(): ILoggerFactory = org.slf4j.LoggerFactory.getILoggerFactory()
}
