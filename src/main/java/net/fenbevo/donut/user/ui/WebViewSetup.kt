package net.fenbevo.donut.user.ui

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The bridge of the app's helper pages (window.Native.postMessage(name, data)): each message goes
 * to the page's callback on the main thread.
 */
object WebViewSetup {
    private const val NAME = "Native"

    class Bridge(private val onMessage: (String?, String?) -> Unit) {
        private val main = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun postMessage(name: String?, data: String?) {
            main.post { onMessage(name, data) }
        }
    }

    fun register(webView: WebView, onMessage: (String?, String?) -> Unit) {
        webView.addJavascriptInterface(Bridge(onMessage), NAME)
    }

    fun unregister(webView: WebView) {
        webView.removeJavascriptInterface(NAME)
    }
}
