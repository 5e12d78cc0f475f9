package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel

/**
 * The page's content after an edit: the map's content.json, its sheets and its central topic's
 * title. The document saves it a while after the last edit (and when the editor closes).
 */
class UpdateContentJson(
    private val document: DocumentViewModel,
    private val param: String,
) : FromSnowdance {
    @Keep
    data class Content(
        val content: String,
        val sheets: List<String> = emptyList(),
        val rootTitle: String? = null,
        val rootTitleUnedited: Boolean = false,
        val topicCount: Int = 0,
    )

    override fun invoke() {
        val content = FromSnowdance.snowdanceGson.fromJson(param, Content::class.java)
        // An untouched central topic keeps the file's name instead of renaming it.
        document.updateRootTitle(content.rootTitle.takeUnless { content.rootTitleUnedited })
        document.flushContentDebounced(content.content)
    }
}
