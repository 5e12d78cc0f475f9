/*
 * Receives string messages posted by the sign-in web page through a JavaScript interface and turns
 * them into view model calls. Each message is parsed as a JSON object, its "event" member picks
 * the action, and the call is launched in the supplied coroutine scope. The "signin_success" event
 * also needs a "data" member, which is decoded into a SignSuccessPayload first.
 */
package net.fenbevo.bagel.user.ui

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.user.ui.SignSuccessPayload
import sq.LoginCallbacks
import app.common.Loggable

class LoginWebBridge(private val coroutineScope: CoroutineScope, val callbacks: LoginCallbacks) :
    Loggable {
    // Parses the "data" member as T and hands it to the action; logs when it is missing.
    private inline fun <reified T> JsonObject.requirePayload(action: (T) -> Unit) {
        val payload = this.get("data")
        if (payload != null) {
            // Because T is reified, its runtime class is available here, so Gson can decode the
            // element into that type.
            val data = gson.fromJson(payload, T::class.java)
            action(data)
        } else {
            logw("no payload with type ${T::class.java}")
        }
    }

    private val gson = Gson()

    /**
     * The page calls this method from JavaScript on a WebView bridge thread, not the main thread,
     * so each action is launched into the coroutine scope. The options argument is only logged.
     */
    @JavascriptInterface
    fun postMessage(message: String, options: String) {
        logi("message $message, options: $options")
        // Any failure is caught here and the message is dropped with no further notice. This
        // covers invalid JSON, a non-object value, a missing "event" member or a payload that Gson
        // cannot decode.
        runCatching {
            val json = JsonParser.parseString(message)
            if (!json.isJsonObject) {
                throw IllegalStateException("Not a JSON Object: $json")
            }
            val obj = json.asJsonObject
            // If "event" is absent, get returns null and asString throws, which runCatching
            // catches. Unknown event names match no branch and do nothing.
            when (obj.get("event").asString) {
                "weixin_signin" -> {
                    coroutineScope.launch { callbacks.viewModel.signInWithWeixin() }
                }
                "google_signin" -> {
                    coroutineScope.launch { callbacks.viewModel.signInWithGoogle() }
                }
                "signin_success" -> {
                    obj.requirePayload<SignSuccessPayload> { payload ->
                        coroutineScope.launch { callbacks.viewModel.onSignInSuccess(payload) }
                    }
                }
            }
        }
    }
}
