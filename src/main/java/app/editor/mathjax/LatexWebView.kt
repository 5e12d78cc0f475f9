package app.editor.mathjax

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.LocaleUtils
import app.common.exts.configureWebView
import app.common.exts.loadAssetUrl
import app.editor.vm.textViewModel as editorViewModel
import app.editor.vm.latex
import java.net.URLDecoder

class LatexWebView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    // Starts as the view model's latex. Only resetLatex and onContentChanged change it afterwards.
    var cache = editorViewModel().latex
        private set

    interface OnTextChangeListener {
        fun onTextChanged(text: String)
    }

    var onTextChangeListener: OnTextChangeListener? = null

    private inner class LatexWebViewClient : WebViewClient() {
        private fun interceptUrl(url: String): Boolean {
            // Returning true cancels the navigation, while every other URL loads normally.
            if (url.startsWith("latex-content://")) {
                return onContentChanged(url)
            }
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (url != null) {
                if (!pageLoaded) {
                    // Uses a substring match, so any finished URL that contains the relative index
                    // path counts, and only the first such finish sets the flag.
                    if (url.contains(buildIndexUrl())) {
                        pageLoaded = true
                    }
                }
            }
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return interceptUrl(url)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest
        ): Boolean {
            // This overload runs on newer API levels and shares the same interception logic.
            return interceptUrl(request.url.toString())
        }
    }

    private fun onContentChanged(text: String): Boolean {
        cache = URLDecoder.decode(text.removePrefix("latex-content://"), "UTF-8")
        onTextChangeListener?.onTextChanged(cache)
        return true
    }

    // Stays false until the index page finishes loading, and nothing ever resets it.
    private var pageLoaded = false

    private fun runLatexFunction(func: String, param: String) {
        // Escape the parameter so it stays inside the JavaScript string literal.
        val escaped = param.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        // For example, the parameter it's becomes LaTex.reset('it\'s').
        val js = "javascript:LaTex.$func('$escaped');"
        if (pageLoaded) {
            evaluateJavascript(js, null)
        } else {
            // Re-posts with the unescaped parameter every 100 ms until the page has loaded.
            postDelayed({ runLatexFunction(func, param) }, 100)
        }
    }

    fun resetLatex(laTex: String) {
        cache = laTex
        runLatexFunction("reset", laTex)
    }

    companion object {
        private fun buildIndexUrl(): String {
            return "latex/index.html?lang=" + LocaleUtils.getLanguageCode()
        }
    }

    // Property initializers run first, so pageLoaded is already false and the client is installed
    // before the first load can finish.
    init {
        configureWebView()
        webViewClient = LatexWebViewClient()
        loadAssetUrl(buildIndexUrl())
    }
}
