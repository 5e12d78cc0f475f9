/*
 * Logs each URL the page navigates to and returns false so the WebView loads it itself.
 */
package net.fenbevo.donut.snowdance.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import app.common.Loggable

class PlayWebVideoWebViewClient : WebViewClient(), Loggable {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        logger.info("load url ${request.url}")
        return false
    }

}
