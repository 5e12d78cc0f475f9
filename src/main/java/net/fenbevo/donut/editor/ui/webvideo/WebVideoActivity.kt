/*
 * Shows an embedded web video in a WebView, with a toolbar button that opens the "origin" link in
 * another app. initViews wires that button first, because a blank "src" extra makes it click the
 * button itself and then finish. Otherwise the WebView gets a chrome client that puts full-screen
 * custom views over the content and restores the window afterwards, a view client that only logs
 * navigations, fixed settings, and a lifecycle observer that destroys the WebView with the
 * activity. The URL in "src" is loaded last, through a post to the WebView.
 */
package net.fenbevo.donut.editor.ui.webvideo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isInvisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.base.BaseActivity
import binding.WebVideoBinding
import java.net.MalformedURLException

class WebVideoActivity : BaseActivity() {

    override fun initViews() {
        val binding = WebVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // "origin" is the page opened outside the app; when it is null or blank the button stays
        // without a listener and is hidden.
        val origin = intent.getStringExtra("origin")

        if (origin != null && origin.isNotBlank()) {
            binding.openInBrowser.setOnClickListener {
                try {
                    val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(origin))
                    // NEW_TASK lets the viewing app start in its own task instead of this
                    // activity's.
                    linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(linkIntent)
                } catch (e: ActivityNotFoundException) {
                    // No app installed with available intent
                } catch (e: MalformedURLException) {
                }
            }
        } else {
            binding.openInBrowser.isInvisible = true
        }

        val src = intent.getStringExtra("src")

        // With no src, performClick runs the listener above, so a valid origin still opens
        // externally; if origin was blank there is no listener, the click does nothing and the
        // activity simply closes.
        if (src.isNullOrBlank()) {
            logger.info("embed url is null, open browser instead")
            binding.openInBrowser.performClick()
            finish()
            return
        }

        val webView = binding.webView
        // Destroying the WebView at the activity's ON_DESTROY keeps it from outliving the screen
        // that owns it.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                webView.destroy()
            }
        })
        webView.webChromeClient = object : WebChromeClient() {
            // These fields hold one full-screen session: the page's view, the window flags and
            // orientation to restore, and the callback to notify when it ends.
            private var customView: View? = null
            private var originalSystemUiVisibility = 0
            private var originalOrientation = 0
            private var customViewCallback: CustomViewCallback? = null
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // A second show request while one view is up hides the current view and drops the
                // new one, so at most one custom view is attached.
                if (customView != null) {
                    onHideCustomView()
                    return
                }
                customView = view
                // Saved before the window is changed so onHideCustomView can put back the exact
                // previous flags and orientation.
                originalSystemUiVisibility = window.decorView.systemUiVisibility
                originalOrientation = requestedOrientation
                customViewCallback = callback
                // Both sizes are MATCH_PARENT, so the custom view covers the whole content area
                // above the normal layout.
                addContentView(customView, ViewGroup.LayoutParams(-1, -1))
                window.decorView.systemUiVisibility = 3588
            }

            override fun onHideCustomView() {
                val shownView = customView
                // The view is detached from whatever parent addContentView gave it; with no view
                // shown, only the saved state is restored.
                if (shownView != null) {
                    (shownView.parent as ViewGroup).removeView(shownView)
                }
                customView = null
                window.decorView.systemUiVisibility =
                    originalSystemUiVisibility
                requestedOrientation = originalOrientation
                // Tells the WebView the custom view is gone; clearing the callback keeps it from
                // being called twice.
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                // Logs the WebView's current URL, then returning false lets the WebView load every
                // navigation itself.
                logger.info("load url " + webView.url)
                return false
            }
        }
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        // This static call turns off remote debugging for all WebViews in the app process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(false)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true //enable js
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false

        // hide zoom Controller
        webSettings.displayZoomControls = false
        // File access is turned off along with both file-URL access options below, so pages can't
        // read local files.
        webSettings.allowFileAccess = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.loadsImagesAutomatically = true

        // Posting defers the load until after the view's pending work on the UI thread.
        webView.post { webView.loadUrl(src) }
    }
}
