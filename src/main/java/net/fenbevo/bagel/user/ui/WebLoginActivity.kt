/*
 * Hosts the web sign-in page in a WebView, shown through Compose. The page posts events back
 * through LoginWebBridge, and the view model is reached from both the bridge and the activity.
 * Sign-in flows that run outside the page report back through intent extras, which handleResult
 * reads both at creation and in onNewIntent. Compose effects watch the view model's loading, error
 * and web error state. The locale comes from app settings and is applied before any resources
 * load.
 */
package net.fenbevo.bagel.user.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.LocaleList
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import bc.RetryText
import d8.LoginProviders
import h3.WebViewMessager
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import org.koin.core.context.GlobalContext
import sm.AppSettings
import sq.LoginCallbacks
import sq.LoginWebViewClient
import sq.WebViewBackCallback
import sq.WebViewMenuProvider
import tm.LoginType
import tq.LoginViewModel
import config.AppConfig
import app.common.Loggable
import java.util.Locale

class WebLoginActivity : ComponentActivity(), LoginCallbacks, Loggable {
    lateinit var webViewMessager: WebViewMessager
    var handled = false

    /**
     * This runs before onCreate, so every resource the activity loads uses the language chosen in
     * settings. Locale.setDefault also changes the default locale for the whole process.
     */
    override fun attachBaseContext(base: Context) {
        val language = settingsProvider.value.current()
        val configuration = base.resources.configuration
        val locale = Locale.forLanguageTag(language.languageTag)
        Locale.setDefault(locale)
        configuration.setLocales(LocaleList(locale))
        val context = base.createConfigurationContext(configuration)
        super.attachBaseContext(context)
    }

    /**
     * These lazy values delay the Koin lookups until first use. They are ready by the time
     * attachBaseContext reads the settings, because property initializers run during construction.
     */
    private val koinComponent = lazy { GlobalContext.get() }
    private val settingsProvider = lazy { koinComponent.value.get<AppSettings>() }
    private val viewModelLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { koinComponent.value.get<LoginViewModel>() }
    var loginType: String? = null

    override val viewModel: LoginViewModel
        // The view model starts the outside sign-in services from this activity.
        get() = viewModelLazy.value.also { it.host = this }

    /**
     * Returns true whenever the intent has a "result" extra, even if sign-in failed or no token is
     * present. For example, result=false sends a failure to the page. With result=true and type
     * "OneLogin", the token goes to signInWithOneLogin. Any other type sends the token to
     * tokenLogin.submit.
     */
    fun handleResult(intent: Intent): Boolean {
        if (!intent.hasExtra("result")) return false
        val success = intent.getBooleanExtra("result", false)
        loginType = intent.getStringExtra("type")
        if (!success) {
            val messager = webViewMessager
            // This needs webViewMessager to be set first, which onCreate does before its own call
            // here. The failure is posted to the WebView's message queue.
            messager.webView.post { messager.notifySigninFailed() }
            return true
        }
        val token = intent.getStringExtra("token") ?: return true
        if (loginType == "OneLogin") {
            val model = viewModel
            model.logi("Start login by one login...")
            model.viewModelScope.launch { model.signInWithOneLogin(token) }
        } else {
            viewModel.tokenLogin.submit(token)
        }
        return true
    }

    @Composable
    fun renderLoading() {
        val loading by viewModel.loading
        // Keyed on the loading value, so this logs once for each change.
        LaunchedEffect(loading) {
            logd("loading: ${viewModel.loading.value}")
        }
    }

    @Composable
    fun renderError() {
        val error = viewModel.error.value
        LaunchedEffect(error) {
            viewModel.error.value?.let { loge("sign in failed", it) }
        }
    }

    @Composable
    fun renderWebError(onRetry: () -> Unit) {
        val webError = viewModel.webError.value
        // Only the change between null and non-null relaunches the effect. So visibility flips
        // only when an error appears or clears, not when one error replaces another.
        val visible = remember { mutableStateOf(false) }
        LaunchedEffect(webError != null) {
            visible.value = webError != null
        }
        if (visible.value) {
            RetryText("${webError?.description}: ${webError?.errorCode}", onRetry)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same WebView instance is handed to AndroidView and reused by the retry action's
        // reload.
        val webView = WebView(this).apply {
            onBackPressedDispatcher.addCallback(WebViewBackCallback(this, this@WebLoginActivity))
            addMenuProvider(WebViewMenuProvider(this))
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isFocusable = true
            isFocusableInTouchMode = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.loadWithOverviewMode = true
            settings.loadsImagesAutomatically = true
            settings.allowFileAccess = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = false
            webViewClient = LoginWebViewClient(this@WebLoginActivity)
            // The page reaches the bridge as window.appParent. Coroutines launched through
            // lifecycleScope are cancelled when the activity is destroyed.
            addJavascriptInterface(LoginWebBridge(lifecycleScope, this@WebLoginActivity), "appParent")
        }
        webViewMessager = WebViewMessager(webView)
        val appSettings = koinComponent.value.get<AppSettings>()
        // Path segment of the sign-in page for the current language
        val lang = when (appSettings.languageCode()) {
            "zh-TW" -> "zh_tw/"
            "zh-CN" -> "cn/"
            "en-GB" -> "en/"
            "ja" -> "jp/"
            else -> appSettings.languageCode() + "/"
        }
        val host = when (AppConfig.region) {
            AppConfig.Region.CHINA -> "https://mapsite-cn.example"
            AppConfig.Region.GLOBAL -> "https://mapsite-app.example"
            AppConfig.Region.BETA -> "https://beta.mapsite-app.example"
        }
        webView.loadUrl("${host}/${lang}in-app/signin?app_platform=android&app_version=${AppConfig.version}")

        setContent {
            AndroidView(factory = { webView })
            renderError()
            renderLoading()
            renderWebError { webView.reload() }
        }
        // A launch that carries no result extras starts the OneLogin provider. If get returns
        // null, nothing starts.
        if (!handleResult(intent)) {
            LoginProviders.get(LoginType.OneLogin, this)?.login(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Results sent to an activity that is already running arrive here, and the return value is
        // not used.
        handleResult(intent)
    }

    companion object {
        /**
         * The host is lowercased and must equal a listed domain or end with a dot plus one. So
         * "a.mapsite-cn.example" matches, "xmapsite-cn.example" does not, and a URL with no host
         * returns false.
         */
        fun WebLoginActivity.isTrustedHost(url: Uri): Boolean {
            val host = url.host?.lowercase(Locale.ROOT) ?: return false
            return listOf("mapsite-net.example", "mapsite-app.example", "mapsite-cn.example").any { domain ->
                host == domain || host.endsWith(".$domain")
            }
        }
    }
}
