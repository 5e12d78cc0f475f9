/*
 * Setup, teardown and asset loading for WebView. configureWebView turns on JavaScript and DOM and
 * database storage. It allows pinch zoom without on-screen controls, and file access but not
 * file-URL cross-origin access. Where the feature is reported, it turns off forced dark.
 * destroyWebView detaches the view, stops loading and clears the chrome client before destroy.
 */
package app.common.exts

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.common.Logger
import app.common.assetUri

@SuppressLint("SetJavaScriptEnabled")
fun WebView.configureWebView() {
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false
    isFocusable = true
    isFocusableInTouchMode = true
    disableFocusHighlight()
    settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        databaseEnabled = true
        setAppCacheEnabled(true)
        setSupportZoom(true)
        builtInZoomControls = true
        displayZoomControls = false

        allowFileAccess = true
        allowUniversalAccessFromFileURLs = false
        loadWithOverviewMode = true
        allowFileAccessFromFileURLs = false

        loadsImagesAutomatically = true
    }
    try {
        // The two errors are swallowed, so a WebView provider without this API keeps its default
        // dark setting.
        if (WebViewFeature.isFeatureSupported(
                "FORCE_DARK"))
            WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
    } catch (ignored: AbstractMethodError) {
    } catch (ignored: NoClassDefFoundError) {
    }
}

fun WebView.destroyWebView() {
    try {
        (this.parent as ViewGroup?)?.removeView(this)
        stopLoading()
        webChromeClient = null
        destroy()
    } catch (e: Exception) {
        Logger.of("WebView").error("Something wrong while destroy WebView", e)
    }
}

fun WebView.loadAssetUrl(path: String) {
    return loadUrl(assetUri(path))
}
