/*
 * Wraps a WebView so that each script passed to evaluateJavascript is first stored in a
 * JavascriptRecorder, and each constructor installs a ReportErrorAndLogConsoleChromeClient that
 * shares that recorder. If a different chrome client is set later, the view logs an info message.
 */
package net.fenbevo.donut.common.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import app.common.Loggable

open class RecordJavascriptCodeWebView : WebView {
    // Keeps the scripts run in this view so that javascript errors can be reported with them.
    internal val jsRecorder: JavascriptRecorder = JavascriptRecorder()

    constructor(context: Context) : super(context) {
        webChromeClient = ReportErrorAndLogConsoleChromeClient(jsRecorder)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        webChromeClient = ReportErrorAndLogConsoleChromeClient(jsRecorder)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        webChromeClient = ReportErrorAndLogConsoleChromeClient(jsRecorder)
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        // The script is recorded before it runs, so the recorder already holds it if running it
        // raises an error.
        jsRecorder.record(script)
        super.evaluateJavascript(script, resultCallback)
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        super.setWebChromeClient(client)
        // A null client fails the `is WebChromeClient` check, so clearing the client logs nothing.
        when (client) {
            is WebChromeClient -> {
                if (client !is ReportErrorAndLogConsoleChromeClient) {
                    Loggable
                        .forTag("RecordJavascriptCodeWebView")
                        .info("The WebChromeClient is not an instance of ReportErrorAndLogConsoleChromeClient and no javascript error will be reported: $client")
                }
            }
        }
    }

}
