/*
 * Routes WebView console messages to the app log by level, and for errors attaches recently
 * recorded JavaScript to an error report. The recorder and user agent come either from the
 * constructor or from a RecordJavascriptCodeWebView.
 */
package net.fenbevo.donut.common.webview

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable

open class ReportErrorAndLogConsoleChromeClient(
    private val recorder: JavascriptRecorder,
    private val userAgent: String = "unknown"
) : WebChromeClient(), Loggable {
    constructor(webView: RecordJavascriptCodeWebView) : this(
        webView.jsRecorder,
        webView.settings.userAgentString
    )

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message = consoleMessage.message()
        var fullmsg = "[${consoleMessage.messageLevel()}] $message"
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.WARNING -> logger.warn(fullmsg)
            ConsoleMessage.MessageLevel.ERROR -> {
                // Records are read once, so the log and the report show the same list.
                val scriptRecords = recorder.records()
                logger.error(fullmsg)
                if (scriptRecords.isEmpty()) {
                    logger.info("no javascript code records found")
                } else {
                    logger.info(
                        scriptRecords.joinToString(
                            prefix = "Recent javascript codes:\n",
                            separator = "\n"
                        )
                    )
                }
                ErrorReporter.trackError(
                    ErrorTrace(message),
                    message
                ) {
                    put("UserAgent", userAgent)
                    scriptRecords.firstOrNull()?.let { put("lastScript", it) }
                    // With records [r0, r1, r2], lastScript is r0, script_0 is r1 and script_1 is
                    // r2, because the index restarts after drop(1).
                    scriptRecords.drop(1).forEachIndexed { i, it ->
                        put("script_$i", it)
                    }
                }
            }
            else -> logger.info(fullmsg)
        }
        // Returning true marks every message as handled by this client.
        return true
    }
}
