/*
 * Gives any implementing class an SLF4J logger named with a fixed prefix plus its short class
 * name. It also configures logback so every logger writes both to logcat and to rolling daily
 * files under the app's files directory. LogConfig.init or Loggers.configure must run at startup
 * before output is kept; every tag-based lookup ends in getLogger2.
 */
package app.common

import android.content.Context
import android.os.Build
import app.base.AppContext
import app.editor.contract.StringRes
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import org.slf4j.Logger
import java.io.File

/**
 * The logger is looked up on each access, since an interface cannot hold state; logback returns
 * the same instance for the same name.
 */
interface Loggable {

  /**
   * This object's logger, tagged with its class name.
   */
  val logger: Logger
    get() = LoggerFactory.loggerFor(this)

  // The level helpers that the newer screens (net.fenbevo.bagel) call.
  fun logd(message: String) = logger.debug(message)

  fun logi(message: String) = logger.info(message)

  fun logw(message: String) = logger.warn(message)

  /**
   * A null error logs the message alone.
   */
  fun loge(message: String, error: Throwable? = null) = logger.error(message, error)

  object Factory {
    @JvmStatic
    fun create(tag: String): Logger = LogConfig.getLogger2(tag)
  }

  object LoggerFactory {

    @JvmStatic
    fun loggerFor(loggable: Loggable): Logger {
      // Only the simple class name is cut to 23 characters; a 30-character name keeps its first
      // 23, and the prefix is added afterwards, so the final name is longer than 23.
      val className = loggable.javaClass.simpleName.let {
        if (it.length > 23) {
          it.substring(0, 23)
        } else {
          it
        }
      }
      return org.slf4j.LoggerFactory.getLogger("Donut:$className")
    }
  }

  companion object LogConfig {
    private val deviceInfo: Lazy<String> = lazy(DeviceInfoSupplier)

    private fun Context.createFileAppender(loggerContext: LoggerContext): RollingFileAppender<ILoggingEvent> {

      return RollingFileAppender<ILoggingEvent>().apply {
        this.setAppend(true)
        this.setContext(loggerContext)
        val rollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>().apply {
          // With %d and no explicit file, logback names each file by its date in yyyy-MM-dd form
          // and starts a new one each day.
          val logFileName = "%d.txt"
          val logDir = File(this@createFileAppender.filesDir, "logs").also { dir ->
            if (!dir.exists()) dir.mkdirs()
          }
          this.setFileNamePattern("${logDir.absolutePath}/$logFileName")
          // Three periods of files are kept, and cleanHistoryOnStart removes older ones when the
          // appender starts, not only at rollover.
          this.setMaxHistory(3)
          this.setContext(loggerContext)
          this.setCleanHistoryOnStart(true)
        }
        this.setRollingPolicy(rollingPolicy)
        // The policy needs its parent and must be started before the appender itself starts.
        this.getRollingPolicy().setParent(this)
        this.getRollingPolicy().start()
        val logPattern = "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n"
        val patternLayoutEncoder = PatternLayoutEncoder().apply {
          this.setContext(loggerContext)
          this.setPattern(logPattern)
          this.start()
        }
        this@apply.setEncoder(patternLayoutEncoder)
        this.start()
      }
    }

    private fun createLogcatAppender(loggerContext: LoggerContext): LogcatAppender {
      val pattern = "[%thread] %msg%n"
      val logcatEncoder = PatternLayoutEncoder().apply {
        this.setContext(loggerContext)
        this.setPattern(pattern)
        this.start()
      }
      return LogcatAppender().apply {
        this.setEncoder(logcatEncoder)
        this.start()
      }
    }

    fun getDeviceInfo(): String {
      return deviceInfo.value
    }


    fun init(app: Context, debug: Boolean) {
      val lc = org.slf4j.LoggerFactory.getILoggerFactory() as LoggerContext
      // reset drops earlier appenders, so calling init again does not duplicate output.
      lc.reset()
      val rootLogger = org.slf4j.LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as ch.qos.logback.classic.Logger
      // Outside debug mode, DEBUG lines are filtered out at the root.
      val ll = if (debug) Level.DEBUG else Level.INFO
      rootLogger.setLevel(ll)
      rootLogger.addAppender(createLogcatAppender(lc))
      rootLogger.addAppender(app.createFileAppender(lc))
    }

    fun getLogFiles(): Array<File> {
      val context = AppContext.getContext()
      // listFiles returns null when the directory is missing or unreadable, and that becomes an
      // empty array.
      return File(context.filesDir, "logs").listFiles() ?: emptyArray()
    }

    /**
     * Tagged loggers and the log files: `Loggable.logger("tag")`, `Loggable.logger.logFiles`.
     */
    val logger = Loggers

    fun getLogger(tag: String): Logger = getLogger2(tag)

    fun forTag(tag: String): Logger = getLogger2(tag)

    fun tagged(tag: String): Logger = getLogger2(tag)

    fun loggerFor(tag: String): Logger = getLogger2(tag)

    object Loggers {
      operator fun invoke(tag: String): Logger = LogConfig.getLogger2(tag)
      fun forTag(tag: String): Logger = LogConfig.getLogger2(tag)
      fun withTag(tag: String): Logger = LogConfig.getLogger2(tag)
      val logFiles: Array<File> get() = LogConfig.getLogFiles()
      val deviceInfo: String get() = LogConfig.getDeviceInfo()
      fun configure(context: Context, debug: Boolean) = LogConfig.init(context, debug)
    }

    fun getLogger2(tag: String): Logger {
      return org.slf4j.LoggerFactory.getLogger("Donut:$tag")
    }

    private object DeviceInfoSupplier : Function0<String> {
      override fun invoke(): String {
        // Builds four lines once, on first request. The SDK level is appended straight after its
        // label with no space.
        var deviceInfo = AppContext.getContext().getString(StringRes.deviceInfoTitle) + "\n"
        deviceInfo += AppContext.getContext().getString(StringRes.appVersionLabel) + " 1.8.10\n"
        deviceInfo += AppContext.getContext().getString(StringRes.deviceLabel) + " " + Build.MANUFACTURER + " | " + Build.MODEL + " | " + Build.DEVICE + "\n"
        deviceInfo += AppContext.getContext().getString(StringRes.androidVersionLabel) + Build.VERSION.SDK_INT + "\n"
        return deviceInfo
      }
    }
  }
}
