package net.fenbevo.doughnut.editor.ui.note

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.WebViewsHolder
import net.fenbevo.doughnut.util.prepareWebView
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

@SuppressLint("SetJavaScriptEnabled")
class NoteEditor @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int = 0)
    : WebView(context, attributeSet, defStyle) {

    private var htmlContent: String = ""

    var html: String
        get() = htmlContent
        set(value) {
            // The getter returns the value as given; only the script gets the escaped form.
            htmlContent = value
            runScript("reset", escape(value))
        }
    var onTextChangeListener: NoteTextChangeListener? = null

    private var decorationListener: NoteDecorationListener? = null
    private var ready = false

    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.javaScriptEnabled = true

        webChromeClient = WebChromeClient()
        webViewClient = NoteWebViewClient()

        prepareWebView(this)
        loadUrl("file:///android_asset/note/note.html")
        (this.context as WebViewsHolder).register(this)
    }

    private inner class NoteWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            if (url != null) {
                // ready is recomputed on every finished load, so loading any other URL sets it to
                // false and defers scripts again.
                ready = url == "file:///android_asset/note/note.html"
                setPlaceholder(context.getString(R.string.editor_note_hint))
            }
            super.onPageFinished(view, url)
        }

        @TargetApi(24)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            return handleUrl(request.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        private fun handleUrl(url: String): Boolean {
            // The prefix is checked on the raw URL, but the decoded text is what gets parsed. An
            // unsupported encoding returns false and leaves the URL to the WebView.
            val decodedUrl: String = try {
                URLDecoder.decode(url, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                return false
            } catch (e: IllegalArgumentException) {
                // A stray '%' that starts no escape: the address is taken as it came.
                url
            }
            if (url.startsWith("note-content://")) {
                return parseContent(decodedUrl)
            } else if (url.startsWith("note-state://")) {
                return parseState(decodedUrl)
            }
            return false
        }
    }

    private fun runScript(functionName: String, arg: String = "") {
        // The argument is inserted between single quotes without escaping, so callers must pass
        // text already escaped as the html setter does.
        val script = "javascript:NOTE.$functionName('$arg');"
        if (ready) {
            evaluateJavascript(script, null)
        } else {
            // Previous command wasn't performed due to timing, so try again every 100ms
            postDelayed({
                runScript(functionName, arg)
            }, 100)
        }
    }

    private fun parseState(state: String) = true.also {
        val typeList = state.substringAfter("note-state://").toUpperCase(Locale.ENGLISH)
        val stylesFound = FormatStyle.values().filter { typeList.contains(it.name)  }
        decorationListener?.onDecorationChanged(stylesFound)
    }

    /** htmlContent and the listener get the text as the page wrote it, as the html setter keeps it. */
    private fun parseContent(html: String) = true.also {
        // The pattern is: note-content://<html content>
        val html = html.substringAfter("note-content://")
        htmlContent = html
        onTextChangeListener?.onTextChanged(html)
    }

    private fun setPlaceholder(placeholder: String) {
        runScript("setPlaceholder", escape(placeholder))
    }

    /**
     * Backslashes are escaped first so the backslashes added by later replacements are not
     * doubled. This keeps the text valid inside the single-quoted string built in runScript:
     * "it's" becomes "it\'s".
     */
    private fun escape(text: String) = text
            .replace("\\", "\\\\")
            .replace("\r", "\\r")
            .replace("\n", "\\n")
            .replace("\t", "\\t")
            .replace("'", "\\'")
            .replace("{", "\\{")

    /** Removes focus from the note page */
    fun blur() {
        runScript("blurFocus")
    }

    /** Focuses the note page */
    fun focus() {
        runScript("focus")
    }

    fun toggle(type: FormatStyle) {
        runScript("toggle", type.lowerName())
    }

    enum class FormatStyle {
        BOLD, ITALIC, UNDERLINE, NUMBERS, BULLETS;

        fun lowerName() = name.toLowerCase(Locale.ENGLISH)
        fun cssClass() = "note_${lowerName()}"
        /**
         * This gives BOLD=1, ITALIC=2, UNDERLINE=4, NUMBERS=8 and BULLETS=16. Reordering the
         * constants changes these values.
         */
        fun flag() = 1 shl ordinal
    }

    fun setOnDecorationChangeListener(cb: (List<FormatStyle?>) -> Unit) {
        decorationListener = object : NoteDecorationListener {
            override fun onDecorationChanged(types: List<FormatStyle?>) = cb(types)
        }
    }

    /** Provide a callback for text changes events */
    interface NoteTextChangeListener {
        fun onTextChanged(text: String)
    }

    interface NoteDecorationListener {
        fun onDecorationChanged(types: List<FormatStyle?>)
    }
}
