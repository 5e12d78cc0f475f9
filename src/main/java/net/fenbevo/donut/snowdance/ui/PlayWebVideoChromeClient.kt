/*
 * Handles fullscreen video requests from the web page by laying the page's custom view over the
 * activity and hiding the system bars. onShowCustomView saves the current UI visibility,
 * orientation and callback. onHideCustomView removes the view, restores those saved values and
 * tells the page the view is gone. A second show request while one is active hides the current
 * view instead of showing the new one.
 */
package net.fenbevo.donut.snowdance.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

import net.fenbevo.donut.common.webview.ReportErrorAndLogConsoleChromeClient

import net.fenbevo.donut.common.webview.RecordJavascriptCodeWebView

class PlayWebVideoChromeClient(
    private val activity: Activity,
    webView: RecordJavascriptCodeWebView
) : ReportErrorAndLogConsoleChromeClient(webView) {
    private var originalSystemUiVisibility = 0
    private var originalOrientation = 0
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (customView != null) {
            onHideCustomView()
            return
        }
        customView = view
        originalSystemUiVisibility = activity.window.decorView.systemUiVisibility
        originalOrientation = activity.requestedOrientation
        customViewCallback = callback
        activity.addContentView(view, ViewGroup.LayoutParams(-1, -1))
        // Hide the system bars while the video plays fullscreen
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    override fun onHideCustomView() {
        if (customView != null) {
            // The view was added via addContentView, so its parent is the content container it
            // must be detached from.
            val parent = customView!!.parent as ViewGroup
            parent.removeView(customView)
        }
        customView = null
        activity.window.decorView.systemUiVisibility = originalSystemUiVisibility
        activity.requestedOrientation = originalOrientation
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
}
