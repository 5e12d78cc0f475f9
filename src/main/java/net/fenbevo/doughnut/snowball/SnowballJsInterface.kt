/*
 * Bridges page JavaScript to the WebView's snowball view model. Scripts call handle on the object
 * exposed as SnowballNative, passing a JSON message with a name and a string param. The message is
 * parsed on the calling thread, then posted to the UI thread and routed by name to update colors,
 * skeletons or the sheet. install should run before the page loads, since WebView exposes added
 * objects only to pages loaded afterwards.
 */
package net.fenbevo.doughnut.snowball

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.google.gson.Gson
import extensions.snowballVm
import net.fenbevo.doughnut.snowball.model.SkeletonColor

class SnowballJsInterface(private val webView: WebView) {

    companion object {
        fun install(view: WebView) {
            view.addJavascriptInterface(SnowballJsInterface(view), "SnowballNative")
        }

        private fun dispatchMessage(sji: SnowballJsInterface, message: Message) {
            val snowballVm = sji.webView.snowballVm()
            // Names other than these three are silently ignored.
            when (message.name) {
                "getColors" ->
                    snowballVm.updateColors(SkeletonColor.parseList(message.param))
                "getSkeletons" ->
                    snowballVm.updateSkeletons(SkeletonColor.parseList(message.param))
                "getSheet" ->
                    snowballVm.updateSheet(message.param)
            }
        }
    }

    @JavascriptInterface
    fun handle(msgStr: String) {
        // Parsing happens before posting, so malformed JSON throws here and nothing is dispatched.
        val message = Gson().fromJson(msgStr, Message::class.java)
        // JavaScript calls arrive off the UI thread
        webView.post {
            dispatchMessage(this, message)
        }
    }

    @Keep
    private data class Message(val name: String, val param: String)
}
