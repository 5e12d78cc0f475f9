/*
 * Sets up app-wide logging through logback: init creates the log directory, resets the logger
 * context and attaches a daily rolling file appender and a logcat appender to the root logger. The
 * companion holds the directory and the active file name as shared state. fetchLogcat reads that
 * state to write system logcat next to the app log, so init must run first. Loggers come from t
 * for an explicit tag, or from the logger property for implementers, and both are prefixed with
 * "Donut:".
 */
package net.fenbevo.doughnut.util

import android.os.Environment
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

interface LogUtil {
    companion object {
        /**
         * Starts a separate logcat process that writes to a file named after the active log file.
         * For an active file ".../logs/X.txt" the target is "logcat-X.txt" in logDir. Launch
         * failures are only printed.
         */
        fun fetchLogcat() {
            val runtime = Runtime.getRuntime()
            // write logcat into the log directory, silencing noisy system tags
            val command = "logcat -v time NetworkSecurityConfig:S OpenGLRenderer:S System:S Binder:S ApplicationLoaders:S " +
                    "Adreno:S zygote:S art:S BoostFramework:S AccessibilityManager:S " +
                    "-f ${File(logDir, "logcat-${activeLogFileName.substringAfterLast("/")}")}"
            try {
                runtime.exec(command)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Set by init from the rolling policy and empty until then.
         */
        var activeLogFileName = ""
        var logDir: File? = null

        fun init() {
            val dir = File(Environment.getExternalStorageDirectory(), "FenbeVo/logs")
            logDir = dir
            if (!dir.exists()) {
                dir.mkdirs()
            }

            val lc = LoggerFactory.getILoggerFactory() as LoggerContext
            // Drops any existing appenders and settings before the new ones are attached.
            lc.reset()

            val fileAppender = createFileAppender(lc)
            activeLogFileName = fileAppender.rollingPolicy.activeFileName

            val root = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as ch.qos.logback.classic.Logger
            root.addAppender(fileAppender)
            // Events below INFO are dropped before they reach either appender.
            root.level = Level.INFO

            val logcatAppender =
                LogcatAppender().apply {
                    val logcatEncoder = PatternLayoutEncoder().apply {
                        context = lc
                        pattern = "[%thread] %msg%n"
                        start()
                    }
                    setEncoder(logcatEncoder)
                    start()
                }
            root.addAppender(logcatAppender)
        }

        fun t(tag: String): Logger = LoggerFactory.getLogger("Donut:$tag")

        private fun createFileAppender(
            lc: LoggerContext,
            suffix: String = "",
        ): RollingFileAppender<ILoggingEvent> {
            val fileAppender = RollingFileAppender<ILoggingEvent>()
            val encoder = PatternLayoutEncoder()
            val rollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>()

            encoder.context = lc
            encoder.pattern = "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n"

            // Needs logDir, which init sets before calling here. %d without a format rolls daily,
            // and the suffix goes right before .txt.
            rollingPolicy.fileNamePattern = logDir!!.absolutePath + "/%d" + suffix + ".txt"
            rollingPolicy.setMaxHistory(3)
            rollingPolicy.setParent(fileAppender)
            rollingPolicy.context = lc
            // Keeps three periods of history and deletes older files when the policy starts.
            rollingPolicy.isCleanHistoryOnStart = true

            fileAppender.apply {
                setAppend(true)
                context = lc
                this.rollingPolicy = rollingPolicy
                setEncoder(encoder)
                // The encoder and policy are started before the appender, so both are ready when
                // it starts.
                encoder.start()
                rollingPolicy.start()
                start()
            }
            return fileAppender
        }
    }

    val logger: Logger
        get() {
            // A 30-character class name keeps only its first 23 characters, giving "Donut:" plus
            // those 23.
            var simpleName = this.javaClass.simpleName
            if (simpleName.length > 23) {
                simpleName = simpleName.substring(0, 23)
            }
            return LoggerFactory.getLogger("Donut:$simpleName")
        }
}
