/*
 * Hosts a rich-text note editor in a WebView. Kotlin drives the page by calling functions on its
 * NOTE object. The page reports back by navigating to note-content, note-state and note-href
 * addresses, and the client intercepts these. Calls made before the note page has finished loading
 * are queued and replayed in order once onPageFinished sees that page. Each intercepted address is
 * decoded and routed to a parser, which updates the cached html or calls the matching listener.
 * Any other address goes to UrlHandler. Listeners are set through setters that take lambdas and
 * are cleared by releaseEditor.
 */
package net.fenbevo.donut.snowdance.ui.insert

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.annotation.Keep
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import resources.Strings
import web.JsStrings
import web.UrlHandler
import web.WebPageLoader
import webview.BaseWebView
import webview.BaseWebViewClient

class NoteEditor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseWebView(context, attrs, defStyleAttr) {

    /**
     * Each style carries an icon glyph code and an action name; toggleStyle sends that action name
     * to the page.
     */
    @Keep
    enum class Type(val iconCode: String) {
        BOLD("\ue064"),
        ITALIC("\ue066"),
        UNDERLINE("\ue069"),
        NUMBERS("\ue0aa"),
        BULLETS("\ue0a6"),
        HREF("\ue0a5"),
        ;

        val actionName: String
            get() = name.lowercase(Locale.ENGLISH)
    }

    companion object

    interface HrefListener {
        fun onHrefChanged(text: String)
    }

    interface TextListener {
        fun onTextChanged(text: String)
    }

    interface DecorationListener {
        fun onDecorationChanged(types: List<Type>)
    }

    /**
     * Becomes true only when onPageFinished sees a URL ending in note/note.html; until then
     * callOrQueue queues instead of evaluating.
     */
    private var loaded = false
    private var textListener: TextListener? = null
    private var hrefListener: HrefListener? = null
    private var decorationListener: DecorationListener? = null
    // Calls made before the page has loaded; replayed once it has.
    private val pendingCalls = arrayListOf<Pair<String, String>>()
    /**
     * The last content, either set from Kotlin or reported by the page through note-content.
     */
    var html: String = ""
        private set

    init {
        setWebViewClient(EditorWebViewClient())
        WebPageLoader.load(this, "note/note.html")
    }

    /**
     * Builds a call such as NOTE.toggle('bold'). The argument sits inside single quotes, so
     * free-text values are passed through JsStrings.escape before they get here.
     */
    private fun callNote(name: String, arg: String) {
        this.evaluateJavascript("javascript:NOTE.$name('$arg');", null)
    }

    /**
     * The default empty argument means a call like getHref is sent as NOTE.getHref(''). Queued
     * calls keep their original order.
     */
    private fun callOrQueue(name: String, arg: String = "") {
        if (loaded) {
            callNote(name, arg)
        } else {
            pendingCalls.add(name to arg)
        }
    }

    fun setHtml(value: String) {
        html = value
        callOrQueue("reset", JsStrings.escape(value))
    }

    /**
     * Listeners are cleared first, so any report the page sends after the reset reaches no
     * listener. The content is then emptied and the page is told to drop focus.
     */
    fun releaseEditor() {
        decorationListener = null
        hrefListener = null
        textListener = null
        setHtml("")
        callOrQueue("blurFocus")
    }

    fun requestHref() {
        callOrQueue("getHref")
    }

    /**
     * Gives Android focus to the WebView itself before asking the page to focus its editing area.
     */
    fun focusEditor() {
        requestFocus()
        callOrQueue("focus")
    }

    fun toggleStyle(type: Type) {
        callOrQueue("toggle", type.actionName)
    }

    fun setEditable(value: Boolean) {
        callOrQueue("setEditable", value.toString())
    }

    fun setHref(value: String) {
        callOrQueue("setHref", JsStrings.escape(value))
    }

    fun setOnDecorationChangeListener(cb: (types: List<Type>) -> Unit) {
        decorationListener = object : DecorationListener {
            override fun onDecorationChanged(types: List<Type>) {
                cb(types)
            }
        }
    }

    fun setOnHrefChangeListener(cb: (text: String) -> Unit) {
        hrefListener = object : HrefListener {
            override fun onHrefChanged(text: String) {
                cb(text)
            }
        }
    }

    fun setOnTextChangeListener(cb: (text: String) -> Unit) {
        textListener = object : TextListener {
            override fun onTextChanged(text: String) {
                cb(text)
            }
        }
    }

    private inner class EditorWebViewClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            // Acts only on the first finish with a non-null URL. A finish for any other URL leaves
            // loaded false and keeps the queue waiting.
            if (url != null && !loaded) {
                loaded = url.endsWith("note/note.html")
                // loaded is set before the placeholder call. On the note page the placeholder is
                // therefore sent at once, ahead of the replayed calls; otherwise it joins the
                // queue.
                val placeholder = context.getString(Strings.notePlaceholder)
                setPlaceholder(placeholder)
                if (loaded) {
                    pendingCalls.forEach { call ->
                        callNote(call.first, call.second)
                    }
                    pendingCalls.clear()
                }
            }
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?, request: WebResourceRequest
        ): Boolean {
            // Returning true stops the WebView from navigating, so each note-* address is consumed
            // here.
            return handleUrl(request.url.toString())
        }

        private fun handleUrl(encodedUrl: String): Boolean {
            val url = try {
                URLDecoder.decode(encodedUrl, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                // Returning false leaves the address to the WebView.
                return false
            } catch (e: IllegalArgumentException) {
                // A stray '%' that starts no escape: the address is taken as it came.
                encodedUrl
            }
            return when {
                encodedUrl.startsWith("note-content://") -> parseContentUrl(url)
                encodedUrl.startsWith("note-state://") -> parseStateUrl(url)
                encodedUrl.startsWith("note-href://") -> parseHrefUrl(url)
                else -> UrlHandler.handle(context, encodedUrl)
            }
        }
    }

    private fun parseStateUrl(encodedUrl: String): Boolean {
        val query = encodedUrl.removePrefix("note-state://").uppercase(Locale.ENGLISH)
        val decorations = Type.entries.filter { t -> query.contains(t.name) }
        decorationListener?.onDecorationChanged(decorations)
        return true
    }

    /**
     * html is stored before notifying, so a listener that reads html sees the new value.
     */
    private fun parseContentUrl(encodedUrl: String): Boolean {
        val content = encodedUrl.removePrefix("note-content://")
        html = content
        textListener?.onTextChanged(content)
        return true
    }

    /**
     * The text after the prefix, possibly empty, goes to the href listener.
     */
    private fun parseHrefUrl(encodedUrl: String): Boolean {
        val href = encodedUrl.removePrefix("note-href://")
        hrefListener?.onHrefChanged(href)
        return true
    }

    private fun setPlaceholder(value: String) {
        callOrQueue("setPlaceholder", JsStrings.escape(value))
    }
}
