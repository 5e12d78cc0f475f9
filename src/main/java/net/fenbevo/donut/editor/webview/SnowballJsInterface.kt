/*
 * Bridges the page script to snowballVm: attach registers an instance under the name
 * SnowballNative, and handle parses each JSON message and, on the WebView's thread, passes its
 * param to the setter matching its name.
 */
package net.fenbevo.donut.editor.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.google.gson.Gson
import net.fenbevo.donut.editor.model.SkeletonColor
import viewmodel.snowballVm

class SnowballJsInterface(private val webView: WebView) {
    @Keep
    private data class Message(
        val name: String, val param: String
    )

    @JavascriptInterface
    fun handle(msgStr: String) {
        val msg = Gson().fromJson(msgStr, Message::class.java)
        webView.post {
            snowballVm(webView).run {
                // Unknown names fall through the when and are ignored; skeleton and color params
                // both go through SkeletonColor.from.
                when (msg.name) {
                    "getSkeletons" -> setSkeletons(SkeletonColor.from(msg.param))
                    "getColors" -> setColors(SkeletonColor.from(msg.param))
                    "getSheet" -> setSheet(msg.param)
                }
            }
        }
    }

    companion object {
        fun attach(webView: WebView) {
            webView.addJavascriptInterface(SnowballJsInterface(webView), "SnowballNative")
        }
    }
}
