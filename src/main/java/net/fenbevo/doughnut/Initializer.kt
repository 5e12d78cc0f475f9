/*
 * Sets up logging when the app starts, through AndroidX App Startup, and fills two globals: the
 * application context and the log folder. The logback context is reset. The root logger then gets
 * a logcat appender and a rolling file appender, and each appender has its own pattern encoder.
 * Each part gets its context and is started before the part that uses it starts.
 */
package net.fenbevo.doughnut

import android.content.Context
import android.content.pm.ApplicationInfo
import ch.qos.logback.core.rolling.helper.CompressionMode
import ch.qos.logback.core.rolling.helper.RenameUtil
import androidx.startup.Initializer as StartupInitializer
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import ch.qos.logback.core.util.FileSize
import java.io.File
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger as LogbackLogger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder as PatternLayout
import org.slf4j.LoggerFactory as LoggerManager

/** The application context, stored by [Initializer]. */
lateinit var appContext: Context

/** The folder of the log files, set by [Initializer]. */
lateinit var logDir: File

private typealias LogFileAppender = RollingFileAppender<ILoggingEvent>

private typealias LogRollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>

class Initializer : StartupInitializer<Unit> {
    override fun create(ctx: Context) {
        appContext = ctx
        // The level is DEBUG only when the debuggable bit is set in the app's flags, so a release
        // build logs at INFO and above.
        val debugMode = 0 != (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
        val loggerContext = LoggerManager.getILoggerFactory() as LoggerContext
        // Reset drops any configuration already loaded, so the root logger gets just the appenders
        // added below.
        loggerContext.reset()

        logDir = File(ctx.filesDir, "logs")

        val rootLogger = LoggerManager.getLogger("ROOT") as LogbackLogger
        rootLogger.level = if (debugMode) Level.DEBUG else Level.INFO

        val logcatAppender = LogcatAppender()
        logcatAppender.encoder = null
        logcatAppender.context = loggerContext
        val logcatEncoder = PatternLayout()
        logcatEncoder.context = loggerContext
        logcatEncoder.pattern = "[%thread] %msg%n"
        logcatEncoder.start()
        logcatAppender.encoder = logcatEncoder
        logcatAppender.start()
        rootLogger.addAppender(logcatAppender)

        val logFileAppender = LogFileAppender()
        logFileAppender.isAppend = true
        // With no file set, the rolling policy's pattern names the active file.
        logFileAppender.file = null
        logFileAppender.setBufferSize(FileSize(8192))
        if (!logDir.exists()) logDir.mkdirs()
        logFileAppender.isAppend = true
        logFileAppender.context = loggerContext
        val rollingPolicy = LogRollingPolicy()
        // The policy's own defaults: CompressionMode.NONE (a ".txt" pattern) and a new RenameUtil.
        check(rollingPolicy.compressionMode == CompressionMode.NONE)
        rollingPolicy.maxHistory = 0
        rollingPolicy.setTotalSizeCap(FileSize(0))
        rollingPolicy.setCleanHistoryOnStart(false)
        // %d with no format rolls once a day, giving one file per day such as logs/<day>.txt. Max
        // history 7 keeps seven days of files, and clean-on-start prunes older ones at launch.
        rollingPolicy.fileNamePattern = "${logDir.absolutePath}/%d.txt"
        rollingPolicy.maxHistory = 7
        rollingPolicy.context = loggerContext
        rollingPolicy.setCleanHistoryOnStart(true)
        rollingPolicy.setParent(logFileAppender)
        rollingPolicy.start()
        logFileAppender.rollingPolicy = rollingPolicy
        // The same policy decides both when to roll and how to rename.
        logFileAppender.triggeringPolicy = rollingPolicy

        val logFileEncoder = PatternLayout()
        logFileEncoder.context = loggerContext
        // Each line holds the time to milliseconds, the level padded to five characters and the
        // logger name shortened to 36.
        logFileEncoder.pattern = "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n"
        logFileEncoder.start()
        logFileAppender.encoder = logFileEncoder
        logFileAppender.start()
        rootLogger.addAppender(logFileAppender)
    }

    override fun dependencies() = emptyList<Class<out StartupInitializer<*>>>()

    companion object {
    }
}
