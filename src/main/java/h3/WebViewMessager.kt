package h3

import android.webkit.WebView

/** Tells the sign-in page what happened outside it, through its script. */
class WebViewMessager(val webView: WebView) {
    fun notifySigninFailed() = post("signin_failed")

    private fun post(event: String) =
        webView.evaluateJavascript("window.postMessage(JSON.stringify({event: '$event'}), '*')", null)
}
