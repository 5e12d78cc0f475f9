package net.fenbevo.bagel.ui.webview.jsbridge

import kotlinx.serialization.Serializable

/** A call from page script: a method name and its parameter (JSON), with the page's token. */
@Serializable(with = JsMessageSerializer::class)
data class JsMessage(val name: String, val param: String, val token: String? = null)

/** Runs the named native handlers; each may answer the page once. */
class JsMessageDispatcher(private val handlers: Map<String, (param: String, reply: (String) -> Unit) -> Unit>) {
    fun dispatch(message: JsMessage, reply: (String) -> Unit) {
        handlers[message.name]?.invoke(message.param, reply)
    }
}

/**
 * A page's bridge to native code: the interface the page calls ([interfaceName]), the script
 * object that wraps it ([objectName]), the token messages must carry (none when null) and the
 * handlers.
 */
class WebViewJsBridge(
    val interfaceName: String,
    val objectName: String,
    val token: String?,
    val dispatcher: JsMessageDispatcher,
)
