package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import com.google.gson.Gson

/** A message of the editor page to the app, made with its parameter (JSON) and run on the main thread. */
interface FromSnowdance {
    operator fun invoke()

    companion object {
        /** The Gson the messages' parameters are read with. */
        val snowdanceGson: Gson = Gson()
    }
}

/** The parameter of a page request that is answered (WebBridge.respond) under its id. */
@Keep
open class AsyncParam(val requestId: Long)

/** The cloud file whose static share the page sets up. */
@Keep
data class StaticMapShareParam(val fileId: String)

/** A map thumbnail (PNG in Base64) the page renders for a cloud file, under the page's request id. */
@Keep
data class ThumbnailParams(val fileId: String, val content: String, val requestId: String)

/** Topics the page copied: their content, as HTML and plain text, and the resources they use. */
@Keep
data class PastePayload(
    val content: String = "",
    val html: String = "",
    val plainText: String = "",
    val items: List<String> = emptyList(),
    val resources: List<String> = emptyList(),
)

/** What another app put on the clipboard: text, HTML, files. */
data class ExternalPastePayload(val text: String?, val html: String?, val uris: List<android.net.Uri>?)
