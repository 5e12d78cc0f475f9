package net.fenbevo.donut.user.ui

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.Loggable
import auth.LoginType as SignInWay
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.R
import org.json.JSONObject

/** What the web sign-in page asks of the app. */
interface AuthResultHandler {
    /** The page signed the user in. */
    fun onLoginSuccess(payload: SignSuccessPayload)

    /** The page asks to sign in with a third party (WeChat, phone number, Google). */
    fun onRequestLogin(way: SignInWay)
}

/**
 * The web sign-in page's bridge (the page's script calls it as "parent"): a message is a JSON
 * object {"event": ..., "data": ...}. "signin_success" hands on the signed-in user, "weixin_signin",
 * "one_login" and "google_signin" ask for a third-party sign-in. The page's script runs on a
 * WebView thread, so each is handed on through [coroutineScope].
 */
class LoginWebBridge(private val coroutineScope: CoroutineScope, private val handler: AuthResultHandler) : Loggable {
    private val gson = Gson()

    @JavascriptInterface
    fun postMessage(message: String, options: String) {
        logger.info("message $message, options: $options")
        // A message that is not such an object, or an unknown event, is logged and ignored.
        runCatching {
            val obj: JsonObject = JsonParser.parseString(message).asJsonObject
            when (obj.get("event").asString) {
                "signin_success" -> {
                    val payload = gson.fromJson(obj.get("data"), SignSuccessPayload::class.java)
                    coroutineScope.launch { handler.onLoginSuccess(payload) }
                }
                "weixin_signin" -> coroutineScope.launch { handler.onRequestLogin(SignInWay.WeChat) }
                "one_login" -> coroutineScope.launch { handler.onRequestLogin(SignInWay.OneLogin) }
                "google_signin" -> coroutineScope.launch { handler.onRequestLogin(SignInWay.Google) }
                else -> logger.warn("unknown event in $message")
            }
        }.onFailure { logger.warn("bad message $message", it) }
    }
}

/**
 * What the app tells the web sign-in page: a message event {"event": ..., "data": ...} posted to the
 * page's window ("signin_failed", or a third party's token for the page to sign in with).
 */
class WebViewMessager(private val webView: WebView) {
    private fun post(event: String, data: String? = null) {
        val message = JSONObject().put("event", event).apply { if (data != null) put("data", data) }
        webView.post { webView.evaluateJavascript("window.postMessage($message, '*')", null) }
    }

    fun notifyLoginFailed() = post("signin_failed")

    fun sendGoogleToken(token: String) = post("google_token", token)

    fun sendWeChatToken(token: String) = post("wechat_token", token)
}

/** The sign-in page could not be loaded: what went wrong, and a retry. */
@Composable
fun ErrorScreen(message: String, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = MaterialTheme.colorScheme.error)
        Button(onRetry) { Text(stringResource(R.string.signin_retry)) }
    }
}
