package webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import extensions.buildWebViewAssetLoader

/** Serves a helper page's requests (https://appassets.androidplatform.net): the app's assets, plus what block adds. */
class WebViewAssetLoaderClient(block: WebViewAssetLoader.Builder.() -> Unit) : WebViewClient() {
    private val loader = buildWebViewAssetLoader(block)

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        loader.shouldInterceptRequest(request.url)
}
