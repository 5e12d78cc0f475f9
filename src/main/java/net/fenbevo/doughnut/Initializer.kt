package net.fenbevo.doughnut

import android.content.Context
import android.content.pm.ApplicationInfo
import ch.qos.logback.core.rolling.helper.CompressionMode
import ch.qos.logback.core.rolling.helper.RenameUtil
import e6.StartupInitializer
import f8.LogFileAppender
import f8.LogRollingPolicy
import i8.FileSize
import java.io.File
import k7.Level
import k7.LogbackLogger
import k7.LoggerContext
import l7.LogcatAppender
import m7.PatternLayout
import qs.LoggerManager
import yl.logDir
import ze.appContext

class Initializer : StartupInitializer<Unit> {
    override fun create(ctx: Context) {
        appContext = ctx
        // FLAG_DEBUGGABLE is set only for debuggable builds, so release builds log at INFO.
        val debugMode = 0 != (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
        val loggerContext = LoggerManager.instance().loggerFactory as LoggerContext
        // Reset first so the appenders added below start from an empty configuration.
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
        // Each encoder is started before its appender starts.
        logcatEncoder.start()
        logcatAppender.encoder = logcatEncoder
        logcatAppender.start()
        rootLogger.addAppender(logcatAppender)

        val logFileAppender = LogFileAppender()
        logFileAppender.append = true
        logFileAppender.file = null
        logFileAppender.maxFileSize = FileSize(8192)
        // The log directory must exist before the rolling policy writes files into it.
        if (!logDir.exists()) logDir.mkdirs()
        logFileAppender.append = true
        logFileAppender.context = loggerContext
        val rollingPolicy = LogRollingPolicy()
        rollingPolicy.compressionMode = CompressionMode.NONE
        rollingPolicy.renameUtil = RenameUtil()
        rollingPolicy.maxHistory = 0
        rollingPolicy.totalSizeCap = FileSize(0)
        rollingPolicy.cleanHistoryOnStart = false
        // %d names each file by its date period, giving one .txt per period inside logDir.
        rollingPolicy.fileNamePattern = "${logDir.absolutePath}/%d.txt"
        // These later assignments override the values set above. The policy keeps 7 periods and
        // prunes older files at every start.
        rollingPolicy.maxHistory = 7
        rollingPolicy.context = loggerContext
        rollingPolicy.cleanHistoryOnStart = true
        // The parent appender is set before start(), and the policy is attached only once started.
        rollingPolicy.parent = logFileAppender
        rollingPolicy.start()
        logFileAppender.rollingPolicy = rollingPolicy
        // One object acts as both rolling and triggering policy.
        logFileAppender.triggeringPolicy = rollingPolicy

        val logFileEncoder = PatternLayout()
        logFileEncoder.context = loggerContext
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
