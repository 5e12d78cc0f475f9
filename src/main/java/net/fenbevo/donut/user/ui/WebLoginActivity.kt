/*
 * Hosts a web login page in a WebView and connects it to native sign-in flows. onCreate builds the
 * WebView, routes link loads, installs the back handler and a JavaScript bridge, then loads the
 * login URL and draws it in Compose with error and loading overlays. Sign-in requests from the
 * page go through onRequestLogin to a SignIn provider. The outcome comes back as an intent built
 * by the companion's start methods, and processIntent either hands the token to the view model or
 * tells the page the login failed. Compose effects watch the view model, so signing in triggers
 * activation, a finished fetch closes the screen, and errors are logged.
 */
package net.fenbevo.donut.user.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import components.Loading
import constants.Analytics
import constants.Urls
import app.errors.UsedEmailException as DuplicateEmailException
import app.common.exts.configureWebView
import kotlinx.coroutines.delay
import logging.log
import logging.logFailure
import net.fenbevo.donut.common.ui.AbstractComposeActivity
import net.fenbevo.donut.user.vm.LoginViewModel
import org.koin.android.ext.android.inject
import auth.LoginRegistry as SignIn
import auth.LoginType as SignInWay
import theme.AppMaterial3Theme
import webview.webViewModifier

class WebLoginActivity : AbstractComposeActivity(), AuthResultHandler {

    /**
     * Assigned in onCreate before processIntent runs there, because processIntent and the back
     * handler both call it; using it earlier throws for an uninitialized lateinit.
     */
    private lateinit var webViewMessager: WebViewMessager

    private val vm: LoginViewModel by inject()

    // This bool is to detect users are at web home or a third party login page.
    // It will become true only before we try third party login but failed or close the second page.
    private var isLeavingForThirdParty = false

    /**
     * Set from the type extra of each result intent; the token observer in onLoadPageFinished
     * reads it to choose a sender, and only "Google" and "WeChat" send anything.
     */
    private var intentType: String? = null

    /**
     * Ties WebView teardown to the activity lifecycle, so the view is destroyed together with the
     * activity.
     */
    class WebViewLifecycleObserver(private val webView: WebView) :
        DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            webView.destroy()
        }
    }

    class WebBackCallback(private val webView: WebView, private val activity: WebLoginActivity) :
        OnBackPressedCallback(true) {
        /**
         * Checks run in a fixed order: page history first, then a pending third-party attempt,
         * which is reported to the page as failed and cleared instead of closing. The activity
         * finishes only when neither applies and the view model is not fetching, so back does
         * nothing during a fetch.
         */
        override fun handleOnBackPressed() {
            if (webView.canGoBack()) {
                webView.goBack()
            } else if (activity.isLeavingForThirdParty) {
                activity.webViewMessager.notifyLoginFailed()
                activity.isLeavingForThirdParty = false
            } else if (!activity.vm.isFetching) {
                activity.finish()
            }
        }
    }


    @Composable
    private fun LoadErrorScreen(onRetry: () -> Unit) {
        val error = vm.mainContentError
        val showError = remember { mutableStateOf(false) }
        // Keyed on whether an error exists, so it reruns only when that flips. A new error shows
        // at once; when the error clears, the screen stays up 400 ms longer before hiding.
        LaunchedEffect(error != null) {
            if (error == null) {
                delay(400)
            }
            showError.value = error != null
        }
        if (showError.value) {
            ErrorScreen("${error?.description}: ${error?.errorCode}", onRetry)
        }
    }

    @Composable
    private fun LaunchFetchedEffect() {
        // Closes the activity once the view model reports the fetch finished; a false value does
        // nothing.
        LaunchedEffect(vm.isFetched) {
            if (!vm.isFetched) return@LaunchedEffect
            finish()
        }
    }

    @Composable
    private fun LaunchSignedInEffect() {
        // Reruns whenever isSignedIn changes and calls activate only when it is true.
        LaunchedEffect(vm.isSignedIn) {
            if (!vm.isSignedIn) return@LaunchedEffect
            vm.activate()
        }
    }


    @Composable
    private fun LaunchErrorEffect() {
        // Logs one analytics event per new error value: a duplicate-email failure gets its own
        // event and every other error the generic login event; null logs nothing.
        LaunchedEffect(vm.error) {
            val error = vm.error
            if (error != null)
                log(
                    if (error is DuplicateEmailException)
                        Analytics.LOGIN_DUPLICATE_EMAIL_FAILURE
                    else
                        Analytics.LOGIN_ERROR
                )
        }
    }

    /**
     * Matches only the three listed domains and their subdomains; a URI without a host is never
     * treated as one.
     */
    private fun isFenbevoUrl(url: Uri): Boolean {
        url.host?.let {
            return isHostOf(it, "fenbevo.net") || isHostOf(it, "fenbevo.app") || isHostOf(it, "fenbevo.cn")
        }
        return false
    }

    private fun isHostOf(host: String, domain: String): Boolean {
        val name = host.lowercase()
        // Requires a dot before the domain, so "accounts.fenbevo.net" and "fenbevo.net" match but
        // "notxmind.net" does not.
        return name == domain || name.endsWith(".$domain")
    }

    /**
     * Runs for every finished fenbevo page, so the hasObservers check keeps repeated loads from
     * stacking observers on thirdPartyToken.
     */
    private fun onLoadPageFinished() {
        // this is for displaying loading screen
        vm.isContentLoading = false
        logger.info("load page finished")
        // listen third party token
        if (!vm.thirdPartyToken.hasObservers()) {
            // The observer is bound to this activity's lifecycle and forwards each token according
            // to intentType; OneLogin, null and other types are ignored here.
            vm.thirdPartyToken.observe(this) { token ->
                intentType?.let {
                    when (it) {
                        "Google" -> webViewMessager.sendGoogleToken(token!!)
                        "WeChat" -> webViewMessager.sendWeChatToken(token!!)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This one WebView is shared by the AndroidView factory, the back callback, the lifecycle
        // observer and the messenger.
        val webView = WebView(this)

        onBackPressedDispatcher.addCallback(WebBackCallback(webView, this))

        lifecycle.addObserver(WebViewLifecycleObserver(webView))
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        webView.configureWebView()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val uri = Uri.parse(url)
                // Loading is cleared only when an fenbevo page finishes, so third-party pages do not
                // end the loading state.
                if (isFenbevoUrl(uri)) {
                    onLoadPageFinished()
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Subresource failures and non-fenbevo pages never raise the error screen; only a
                // failed main fenbevo page does.
                if (request.isForMainFrame && isFenbevoUrl(request.url)) {
                    logger.error("load url ${request.url} failed: $error")
                    // Storing the error makes LoadErrorScreen appear; its retry action clears the
                    // error and reloads.
                    vm.updateMainUrlWebLoadError(error)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url
                val host = url.host
                logger.info("load url $url")
                // Returning false keeps the load inside this WebView; only fenbevo hosts with a path
                // starting "/in-app" are kept here.
                if (isFenbevoUrl(url) && url.path?.startsWith("/in-app") == true) {
                    return false
                }
                if (host != null) {
                    // Hosts under an apple domain also stay in the WebView, e.g.
                    // "appleid.apple.com" or "x.apple.com.cn"; any other link, fenbevo pages outside
                    // /in-app included, opens externally and returns true.
                    if ("""\b[a-zA-Z0-9-]+\.apple\.(com(\.[a-z]{2})?|([a-z]{2})?\.[a-z]{2,3})$""".toRegex()
                            .containsMatchIn(host)
                    ) {
                        return false
                    }
                }
                // Any link not kept in the WebView goes to an ACTION_VIEW intent, so the system
                // picks an outside app to open it.
                startActivity(Intent(Intent.ACTION_VIEW, url))
                return true
            }
        }
        // Exposes the bridge to page scripts under the name "parent"; this activity is passed in
        // as the AuthResultHandler that serves onLoginSuccess and onRequestLogin.
        webView.addJavascriptInterface(LoginWebBridge(lifecycleScope, this), "parent")
        webViewMessager = WebViewMessager(webView)
        // Loaded only after the client, bridge and messenger are set, so the first page already
        // gets link routing and the JavaScript interface.
        webView.loadUrl(Urls.loginUrl())

        setContent {
            AppMaterial3Theme {
                Box(Modifier.fillMaxSize()) {
                    AndroidView(factory = { webView }, modifier = Modifier.webViewModifier())
                    LoadErrorScreen(onRetry = { vm.resetMainUrlWebLoad(); webView.reload() })
                    // One overlay covers both a view-model fetch and page loading;
                    // isContentLoading is cleared in onLoadPageFinished.
                    Loading(
                        show = vm.isFetching || vm.isContentLoading,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            LaunchFetchedEffect()
            LaunchSignedInEffect()
            LaunchErrorEffect()
        }

        // Initialize third party login service when app enter process does not handle
        // the user info this time
        if (!processIntent(intent)) {
            checkOneLogin()
        }
    }

    private fun checkOneLogin() {
        // If the registry returns no OneLogin provider, nothing happens.
        SignIn.get(SignInWay.OneLogin, this)?.login(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With CLEAR_TOP and SINGLE_TOP set in launch, a result sent while this activity exists
        // arrives here instead of creating a new instance.
        processIntent(intent)
    }

    private fun processIntent(intent: Intent): Boolean {
        // Returns true for any intent carrying the result extra, which tells onCreate to skip
        // OneLogin. Example: startWithToken(activity, Google, "t") sets intentType to "Google" and
        // pushes "t" into thirdPartyToken, while start or startWithFailure sends false and the
        // page is told the login failed.
        if (!intent.hasExtra(INTENT_EXTRA_RESULT)) {
            return false
        }
        val result = intent.getBooleanExtra(INTENT_EXTRA_RESULT, false)
        val type = intent.getStringExtra(INTENT_EXTRA_TYPE)
        this.intentType = type
        if (result) {
            // A successful result without a token stops here: intentType is already set, but
            // nothing is sent.
            val token = intent.getStringExtra(INTENT_EXTRA_TOKEN) ?: return true
            if (intentType == "OneLogin") {
                vm.loginByOneLoginToken(token)
            } else {
                vm.thirdPartyToken.setValue(token)
            }
        } else {
            webViewMessager.notifyLoginFailed()
        }
        return true
    }

    override fun onLoginSuccess(payload: SignSuccessPayload) {
        vm.onSignIn(payload)
    }

    override fun onRequestLogin(way: SignInWay) {
        // Marks a pending third-party attempt, so back reports a failure to the page instead of
        // closing the activity.
        isLeavingForThirdParty = true
        SignIn.get(way, this)?.login(this)
    }

    companion object {
        private const val INTENT_EXTRA_RESULT = "result"
        private const val INTENT_EXTRA_TOKEN = "token"
        private const val INTENT_EXTRA_TYPE = "type"

        private fun launch(activity: Activity, block: Intent.() -> Unit) {
            val intent = Intent(activity, WebLoginActivity::class.java)
            // Clears activities above an existing instance and reuses it, delivering the intent to
            // onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.apply(block)
            activity.startActivity(intent)
        }

        fun start(activity: Activity) =
            launch(activity) {
                // Sends result false with no type, so processIntent reports a failed login to the
                // page, and OneLogin is not started.
                putExtra(INTENT_EXTRA_RESULT, false)
            }

        fun startWithFailure(
            activity: Activity,
            type: SignInWay,
            errorMsg: String?,
        ) {
            // A given errorMsg is logged as is; otherwise the analytics name for the way is used.
            // The when is used as a value and must cover every SignInWay, so a new way needs a
            // branch here.
            logFailure(
                errorMsg ?: when (type) {
                    SignInWay.WeChat -> Analytics.LOGIN_WECHAT_FAILURE
                    SignInWay.OneLogin -> Analytics.LOGIN_ONE_LOGIN_FAILURE
                    SignInWay.Google -> Analytics.LOGIN_GOOGLE_FAILURE
                }
            )
            // OneLogin failures stay on the current screen
            if (type == SignInWay.OneLogin) return
            launch(activity) {
                putExtra(INTENT_EXTRA_RESULT, false)
                putExtra(INTENT_EXTRA_TYPE, type.name)
            }
        }

        /**
         * Types travel as enum names, which processIntent compares with "OneLogin", "Google" and
         * "WeChat".
         */
        fun startWithToken(activity: Activity, type: SignInWay, token: String) =
            launch(activity) {
                putExtra(INTENT_EXTRA_RESULT, true)
                putExtra(INTENT_EXTRA_TYPE, type.name)
                putExtra(INTENT_EXTRA_TOKEN, token)
            }

    }


}
