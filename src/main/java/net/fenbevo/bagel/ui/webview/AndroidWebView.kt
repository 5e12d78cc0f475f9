/*
 * Wraps an Android WebView and adds a two-way script bridge. When a bridge is given, construction
 * registers this object under the bridge's interfaceName. injectJsBridge then defines
 * window.<objectName> in the page, and its callNative turns a call into a JSON message and passes
 * it to toNative through that interface. toNative decodes the message, checks the bridge token if
 * there is one, and hands the message to the bridge dispatcher. Content loading and soft keyboard
 * requests are passed on to the WebView.
 */
package net.fenbevo.bagel.ui.webview

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import kotlinx.serialization.json.Json
import logging.LogUtils
import net.fenbevo.bagel.ui.webview.jsbridge.JsMessage
import net.fenbevo.bagel.ui.webview.jsbridge.WebViewJsBridge
import webcontent.EmptyContent
import webcontent.UrlContent
import webcontent.WebContent

class AndroidWebView(
    val webView: WebView,
    val webViewJsBridge: WebViewJsBridge?,
) {
    private val bridgeJson = Json { ignoreUnknownKeys = true }

    init {
        initWebView()
    }

    /**
     * A callback, if given, is wrapped in a ValueCallback that receives the script's result as a
     * string. A null callback means no result is delivered.
     */
    fun evaluateJavaScript(script: String, callback: ((String) -> Unit)?) {
        val js = "javascript:${script}"
        webView.evaluateJavascript(js, callback?.let { ValueCallback<String> { result -> it(result) } })
    }

    fun initJsBridge(webViewJsBridge: WebViewJsBridge) {
        // Registering `this` makes only its @JavascriptInterface methods, here toNative, callable
        // from page script.
        webView.addJavascriptInterface(this, webViewJsBridge.interfaceName)
    }

    fun initWebView() {
        webViewJsBridge?.let(::initJsBridge)
    }

    fun injectJsBridge() {
        // Does nothing without a bridge. The stub numbers callbacks from 0 and stores each one by
        // its id, and a call with no callback sends callbackId -1. onCallback runs a stored
        // callback once and then deletes it, so a second call with the same id does nothing.
        webViewJsBridge?.let { bridge ->
            val objectName = bridge.objectName
            val script = """
            window.$objectName = {
                callbacks: {},
                callbackId: 0,
                callNative: function (methodName, params, callback) {
                    var message = {
                        name: methodName,
                        param: params,
                        callbackId: callback ? window.$objectName.callbackId++ : -1
                    };
                    if (callback) {
                        window.$objectName.callbacks[message.callbackId] = callback;
                        console.log('add callback: ' + message.callbackId + ', ' + callback);
                    }
                    window.${bridge.interfaceName}.toNative(JSON.stringify(message));
                },
                onCallback: function (callbackId, data) {
                    var callback = window.$objectName.callbacks[callbackId];
                    console.log('onCallback: ' + callbackId + ', ' + data + ', ' + callback);
                    if (callback) {
                        callback(data);
                        delete window.$objectName.callbacks[callbackId];
                    }
                }
            };
            """.trimIndent()
            evaluateJavaScript(script, null)
        }
    }

    suspend fun loadContent(content: WebContent) {
        // EmptyContent loads nothing and leaves the current page as it is.
        when(content) {
            is UrlContent -> loadUrl(content.url)
            EmptyContent -> { }
        }
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun requestFocus() {
        // Posting defers the keyboard request until the view's message queue runs it on the UI
        // thread.
        webView.post {
            val imm = webView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    @JavascriptInterface
    fun toNative(request: String) {
        // Called from page script. Malformed JSON, or a message without name or param, throws here
        // before any token check. The stub's callbackId is not part of JsMessage and is skipped.
        val message: JsMessage = bridgeJson.decodeFromString(JsMessage.serializer(), request)
        webViewJsBridge?.run {
            // When the bridge has a token, messages must carry the same one.
            token?.let {
                if (message.token != it) {
                    LogUtils.warn(this, "Rejected bridge message ${message.name}: missing or wrong token")
                    return
                }
            }
            dispatcher.dispatch(message) { }
        }
    }
}
