/*
 * Bridges the snowbird web page to the template view model. The page calls handle with a JSON
 * message whose param is itself a JSON string of template groups. That string is parsed a second
 * time and handed to the view model inside its coroutine scope.
 */
package net.fenbevo.donut.template

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.launch

class SnowbirdJsInterface(private val viewModel: TemplateViewModel) {
    companion object {
        fun attach(view: WebView, vm: TemplateViewModel) {
            // Page scripts reach handle through the global object named SnowbirdNative.
            view.addJavascriptInterface(SnowbirdJsInterface(vm), "SnowbirdNative")
        }
    }

    @Keep
    private data class Init(
        val templates: List<TemplateGroup>,
    )

    @Keep
    private data class Message(
        val name: String,
        val param: String,
    )

    // Called from the snowbird page; the message param carries the template groups as JSON.
    @JavascriptInterface
    fun handle(msgStr: String) {
        val msg = Gson().fromJson(msgStr, Message::class.java)
        /**
         * Bridge calls arrive off the main thread, so setTemplates runs in viewModelScope, which
         * dispatches to the main thread.
         */
        viewModel.viewModelScope.launch {
            msg.param.let {
                // The param string is a second, separate JSON document, so it needs its own parse
                // into Init.
                val init = Gson().fromJson(it, Init::class.java)
                viewModel.setTemplates(init.templates)
            }
        }
    }
}
