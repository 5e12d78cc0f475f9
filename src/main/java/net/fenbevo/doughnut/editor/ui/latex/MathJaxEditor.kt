package net.fenbevo.doughnut.editor.ui.latex

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import net.fenbevo.doughnut.LocaleSettings
import net.fenbevo.doughnut.editor.WebViewsHolder
import net.fenbevo.doughnut.util.prepareWebView

@SuppressLint("SetJavaScriptEnabled")
class MathJaxEditor @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int = 0)
    : WebView(context, attributeSet, defStyle) {
    /**
     * Holds the last text set here or reported by the page.
     */
    var cache = ""
        private set

    var onTextChangeListener: LatexTextChangeListener? = null
    /**
     * Becomes true on the first finished load of the latex page and never resets. runScript checks
     * it before sending any script.
     */
    private var pageLoaded = false

    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.javaScriptEnabled = true

        webChromeClient = WebChromeClient()
        webViewClient = LatexWebViewClient()

        prepareWebView(this)
        loadUrl("file:///android_asset/latex/latex.html")
        (this.context as WebViewsHolder).register(this)
    }

    fun setLatex(latex: String) {
        cache = latex
        runScript("reset", latex)
    }

    /** Provide a callback for text changes events */
    interface LatexTextChangeListener {
        fun onTextChanged(text: String)
    }

    /**
     * Track text changed
     */
    private inner class LatexWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            // Once pageLoaded is true, later loads are ignored, so the language is sent only once.
            if (url != null && !pageLoaded) {
                if (url == "file:///android_asset/latex/latex.html") {
                    pageLoaded = true
                    // This runs before any queued retries fire, so the page has its language
                    // before a pending reset.
                    runScript("setLang", LocaleSettings.language.code())
                }
            }
            super.onPageFinished(view, url)
        }

        @TargetApi(24)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return handleUrl(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        private fun handleUrl(url: String): Boolean {
            // Any other address returns false, and the WebView loads it as usual.
            return if (url.startsWith("latex-content://")) {
                updateText(url)
            } else {
                false
            }
        }
    }

    private fun runScript(functionName: String, arg: String) {
        // Gson writes the argument as a quoted JSON string, so text with quotes or line breaks
        // stays one string argument.
        val script = "javascript:LATEX.$functionName(${Gson().toJson(arg)});"
        if (pageLoaded) {
            evaluateJavascript(script, null)
        } else {
            // Previous command wasn't performed due to timing, so try again every 100ms
            postDelayed({
                runScript(functionName, arg)
            }, 100)
        }
    }

    /**
     * Returning true stops the WebView from navigating to the latex-content URL. The text after
     * the scheme is percent-decoded before use.
     */
    private fun updateText(url: String) = true.also {
        // The pattern is: latex-content://<latex content>
        cache = Uri.decode(url.substringAfter("latex-content://"))
        onTextChangeListener?.onTextChanged(cache)
    }
}
