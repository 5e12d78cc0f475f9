package editor

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.common.exts.configureWebView
import app.common.exts.escapeString
import app.common.exts.loadAssetUrl
import app.common.exts.tryOpenUrl
import net.fenbevo.donut.R
import app.editor.vm.linkHandlerOf
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

/**
 * 基于WebView的富文字编辑器
 */
class WebEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {
    private var textChangeListener: TextChangeListener? = null
    private var decorationListener: DecorationChangeListener? = null
    private var ready: Boolean = false
    private var html: String = ""

    init {
        configureWebView()
        webViewClient = NoteWebViewClient()
        loadAssetUrl("note/note.html")
    }

    /**
     * The param goes inside single quotes, so callers escape text first. Until ready is true, the
     * call re-posts itself every 100 ms with no limit, so calls made during loading run once the
     * page is up.
     */
    private fun evaluateNote(func: String, param: String) {
        val js = "javascript:NOTE.$func('$param');"
        if (ready) {
            this.evaluateJavascript(js, null)
        } else {
            // 稍微等下让页面加载完毕
            postDelayed({ this.evaluateNote(func, param) }, 100L)
        }
    }

    /**
     * 编辑器可切换的文字样式
     */
    enum class ToolType {
        BOLD, ITALIC, UNDERLINE, NUMBERS, BULLETS, HREF,
        ;

        /**
         * Locale.ENGLISH keeps the result independent of the device locale; under a Turkish locale
         * ITALIC would otherwise lower-case to a dotless ı.
         */
        val lowerName: String get() = name.lowercase(Locale.ENGLISH)
        val cssClass: String get() = "note_$lowerName"

        /**
         * 按钮的位标识
         */
        val bitFlag: Int get() = (1).shl(ordinal)
        /**
         * Same as bitFlag, 1 shl ordinal: BOLD 1, ITALIC 2, UNDERLINE 4, NUMBERS 8, BULLETS 16,
         * HREF 32. Reordering the entries changes these values.
         */
        val flag: Int get() = bitFlag

        /** The drawable of the tool's button, looked up by name. */
        val iconName: String get() = "ic_note_$lowerName"

        companion object {
            fun all() = ToolType.entries.toTypedArray()
        }
    }

    companion object {
        private fun isReady(editor: WebEditor) = editor.ready
        private fun applyPlaceholder(editor: WebEditor, s: String) = editor.setPlaceholder(s)
        private fun setReady(editor: WebEditor, ready: Boolean) { editor.ready = ready }
        private fun dispatchState(editor: WebEditor, s: String) = editor.handleStateUrl(s)
        private fun dispatchContent(editor: WebEditor, s: String) = editor.handleContentUrl(s)
        private fun dispatchHref(editor: WebEditor, s: String) = editor.handleHrefUrl(s)
    }

    private inner class NoteWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            // Ready turns true only when the finished url ends with note/note.html. If another
            // page finishes first, the branch runs again on later loads, and each run queues
            // another placeholder call.
            if (url != null && !isReady(this@WebEditor)) {
                setReady(this@WebEditor, url.endsWith("note/note.html"))
                val hint = this@WebEditor.context.getString(R.string.editor_note_hint)
                applyPlaceholder(this@WebEditor, hint)
            }
            super.onPageFinished(view, url)
        }

        private fun handleUrl(url: String): Boolean {
            // If the charset is unsupported, the method returns false and the WebView loads the
            // address itself.
            val decodeUrl = try {
                URLDecoder.decode(url, "UTF-8")
            } catch (ignored: UnsupportedEncodingException) {
                return false
            } catch (ignored: IllegalArgumentException) {
                // A stray '%' that starts no escape: the address is taken as it came.
                url
            }

            return if (url.startsWith("note-content://")) {
                dispatchContent(this@WebEditor, decodeUrl)
            } else if (url.startsWith("note-state://")) {
                dispatchState(this@WebEditor, decodeUrl)
            } else if (url.startsWith("note-href://")) {
                dispatchHref(this@WebEditor, decodeUrl)
            } else {
                this@WebEditor.context.tryOpenUrl(url)
            }
        }

        /**
         * Returning true stops the WebView loading the address. The three note schemes always
         * return true; for any other address the result comes from tryOpenUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleUrl(request.url.toString())
        }
    }

    fun interface DecorationChangeListener {
        fun onDecorationChanged(types: List<ToolType>)
    }

    fun interface TextChangeListener {
        fun onTextChanged(text: String)
    }

    private fun handleStateUrl(url: String): Boolean {
        val funcTypes = url.removePrefix("note-state://").uppercase(Locale.ENGLISH)
        val types = ArrayList<ToolType>()
        for (tp in ToolType.all()) {
            if (funcTypes.contains(tp.name)) types.add(tp)
        }

        decorationListener?.onDecorationChanged(types)
        return true
    }

    /**
     * handle the [url] which start with "note-content://"
     */
    private fun handleContentUrl(url: String): Boolean {
        // Stored unescaped, the same form setHtml keeps, so getHtml returns plain text.
        html = url.removePrefix("note-content://")
        textChangeListener?.onTextChanged(html)
        return true
    }

    private fun handleHrefUrl(url: String): Boolean {
        // The decoded link with its prefix removed goes to the link handler for this view.
        linkHandlerOf(this).open(url.removePrefix("note-href://"))
        return true
    }

    /**
     * Only the text listener is exposed as a property. The decoration listener is set through
     * setOnDecorationChangeListener.
     */
    var onTextChangeListener: TextChangeListener?
        get() = textChangeListener
        set(value) { textChangeListener = value }

    private fun setPlaceholder(s: String) {
        this.evaluateNote("setPlaceholder", s.escapeString())
    }

    fun getHref() {
        evaluateNote("getHref", "")
    }

    /**
     * Returns the cached string without asking the page. It holds the last value from setHtml or
     * from a note-content report.
     */
    fun getHtml(): String { return html }

    fun blur() {
        evaluateNote("blurFocus", "")
    }

    fun focusEditor() {
        this.requestFocus()
        evaluateNote("focus", "")
    }

    fun toggleStyle(type: ToolType) {
        // For example, toggleStyle(BULLETS) runs NOTE.toggle('bullets').
        evaluateNote("toggle", type.lowerName)
    }

    fun setHref(text: String) {
        evaluateNote("setHref", text.escapeString())
    }

    fun setHtml(value: String) {
        // The cache is updated at once, even while the reset call is still waiting for the page to
        // load.
        html = value
        evaluateNote("reset", value.escapeString())
    }

    fun setOnDecorationChangeListener(cb: (List<ToolType>) -> Unit) {
        // Wraps the lambda in the fun interface and replaces any earlier listener.
        decorationListener = DecorationChangeListener { types: List<ToolType> -> cb(types) }
    }
}
