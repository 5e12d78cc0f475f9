package web

import android.webkit.WebView
import app.common.AssetUtil

/** Loads a page of the app's assets (path relative to assets/) into the web view. */
fun loadAsset(webView: WebView, path: String) = webView.loadUrl(AssetUtil.assetUri(path))
