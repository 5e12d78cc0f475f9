/*
 * Backs hyperlink insertion. update seeds the starting URL, URL state and auto-fill flag from an
 * existing hyperlink, or resets them when there is none. produceURLState then fetches the link
 * detail for the current URL. When the detail has a thumbnail, it downloads the image to a
 * temporary file and inserts it as a resource, then publishes Valid, Partial or Invalid.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import cp.HyperlinkRepository
import hp.UrlState
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.isSuccess
import jo.Hyperlink
import net.fenbevo.donut.user.network.URLDetailData
import net.fenbevo.donut.snowdance.webview.fromsnowdance.UpdateHyperlinkState
import net.fenbevo.bagel.common.OpenableVm
import okio.FileSystem
import okio.buffer
import vh.XapResourceInserter

class InsertHyperlinkViewModel(
    private val repository: HyperlinkRepository,
    private val httpClient: HttpClient
) : OpenableVm() {

    var hyperlink: Hyperlink? = null
        private set

    var initUrl by mutableStateOf(URL_PLACEHOLDER)
        private set

    var initUrlState by mutableStateOf<UrlState>(UrlState.Empty)
        private set

    var initAutoFillLinkDetail by mutableStateOf(false)
        private set

    /**
     * This returns the inserter's pair. It returns null when the response status is not a success
     * or when any exception is thrown. The temporary name depends only on the byte count and
     * extension, so 2048 bytes of png become thumbnail_2048.png.
     */
    private suspend fun insertXapResourceFromURL(
        xapResourceInserter: XapResourceInserter,
        thumbnailURL: String
    ): Pair<String, String>? {
        return try {
            // load image from network
            var url = thumbnailURL
            // Plain http thumbnails are requested over https.
            if (url.startsWith("http://")) {
                url = url.replace("http://", "https://")
            }
            val response = httpClient.get(url)
            if (!response.status.isSuccess()) {
                return null
            }
            val bytes = response.bodyAsBytes()
            // Drops any query and takes the text after the last dot of the last path segment, so
            // "a/b.png?x=1" gives "png"; an empty or missing result falls back to "jpg".
            val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "jpg").ifEmpty { "jpg" }

            // generate temporary file
            val name = "thumbnail_${bytes.size}.$ext"
            val tmpPath = FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve(name)

            // The finally block deletes the temporary file even when the write or the insert
            // throws. mustExist = false keeps a missing file from raising.
            try {
                // Write
                FileSystem.SYSTEM.sink(tmpPath).buffer().use { it.write(bytes) }

                // Insert from Path
                xapResourceInserter.insert(tmpPath, ext)
            } finally {
                // Delete temporary file
                FileSystem.SYSTEM.delete(tmpPath, mustExist = false)
            }
        } catch (e: Exception) {
            println("insertXapResourceFromURL failed $e")
            null
        }
    }

    /**
     * Only Valid and Pending enable the checkbox. Empty and every other state return false.
     */
    fun isEnableAutoFillCheckbox(urlState: UrlState): Boolean {
        return when (urlState) {
            is UrlState.Empty -> false
            else -> urlState is UrlState.Valid || urlState is UrlState.Pending
        }
    }

    @Composable
    fun produceURLState(
        xapResourceInserter: XapResourceInserter,
        url: String
    ): State<UrlState> {
        // produceState is keyed on url, so each new URL restarts the fetch and cancels the
        // previous one. It starts from initUrlState.
        return produceState(initUrlState, url) {
            // Pending is set before the network call, which also enables the auto-fill checkbox
            // during the fetch.
            value = UrlState.Pending
            repository.fetchLinkDetail(url).onFailure {
                value = UrlState.Invalid
            }.onSuccess {
                val detail: URLDetailData? = it.data
                if (detail == null) {
                    value = UrlState.Invalid
                    return@onSuccess
                }
                val thumbnail = detail.thumbnail
                if (thumbnail == null) {
                    value = UrlState.Partial(detail)
                    return@onSuccess
                }
                // The pair is read as (id, resourceUrl). The first element becomes xapResourceUrl
                // and the second becomes thumbnailUrl.
                insertXapResourceFromURL(
                    xapResourceInserter,
                    thumbnail
                )?.also { (id, resourceUrl) ->
                    value = UrlState.Valid(
                        linkDetail = detail,
                        thumbnailUrl = resourceUrl,
                        xapResourceUrl = id
                    )
                    return@onSuccess
                }
                // This is reached only when the thumbnail insert returned null, so the detail is
                // still shown, without an image.
                value = UrlState.Partial(detail)
            }
        }
    }

    /**
     * Null resets to the placeholder and Empty with auto-fill off. A link with both name and href
     * becomes a Resource state with the "xap:resources/" prefix removed, so "xap:resources/abc"
     * gives "abc", and auto-fill is on. Any other link becomes the Url state.
     */
    fun update(hyperlink: Hyperlink?) {
        this.hyperlink = hyperlink
        if (hyperlink == null) {
            initUrl = URL_PLACEHOLDER
            initUrlState = UrlState.Empty
            initAutoFillLinkDetail = false
        } else {
            val url = hyperlink.url
            val href = hyperlink.href
            val name = hyperlink.name
            if (name != null && href != null) {
                initUrl = url
                initUrlState = UrlState.Resource(href.removePrefix("xap:resources/"), name)
                initAutoFillLinkDetail = true
            } else {
                initUrl = url
                initUrlState = UrlState.Url
                initAutoFillLinkDetail = false
            }
        }
    }

    /** The snowdance page's link of the selected topic (its href is the url). */
    fun update(hyperlink: UpdateHyperlinkState.Hyperlink?) = update(hyperlink?.let { Hyperlink(it.href) })

    companion object {
        const val URL_PLACEHOLDER = "https://"
    }
}
