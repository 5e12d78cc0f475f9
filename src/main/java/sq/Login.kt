package sq

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuProvider
import net.fenbevo.bagel.user.ui.WebLoginActivity
import net.fenbevo.bagel.user.ui.WebLoginActivity.Companion.isTrustedHost
import tq.LoginViewModel
import tq.WebError

/** What the sign-in page's bridge needs from its host. */
interface LoginCallbacks {
    val viewModel: LoginViewModel
}

/**
 * Keeps the sign-in page on the service's own hosts: other links open in the browser. A failed
 * load of the page itself is reported to the view model.
 */
class LoginWebViewClient(private val activity: WebLoginActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (activity.isTrustedHost(request.url)) return false
        activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        activity.viewModel.loading.value = false
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) activity.viewModel.webError.value = WebError(error.description.toString(), error.errorCode)
    }
}

/** Back goes back in the page's history first, and leaves the activity at its start. */
class WebViewBackCallback(private val webView: WebView, private val activity: ComponentActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (webView.canGoBack()) webView.goBack() else activity.finish()
    }
}

/** The sign-in screen's menu: reload the page. */
class WebViewMenuProvider(private val webView: WebView) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.add(Menu.NONE, RELOAD, Menu.NONE, "Reload")
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != RELOAD) return false
        webView.reload()
        return true
    }

    private companion object {
        const val RELOAD = 1
    }
}
