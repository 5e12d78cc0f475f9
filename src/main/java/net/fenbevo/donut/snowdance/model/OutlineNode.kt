/*
 * Models one outline row and derives what the UI needs from it: an editing session for its title,
 * a list key, a floating flag and styled display text. Display text prefers the rich text runs and
 * falls back to the plain title.
 */
package net.fenbevo.donut.snowdance.model

import androidx.compose.ui.text.AnnotatedString
import net.fenbevo.donut.snowdance.model.enums.TopicInfoItemType
import net.fenbevo.donut.snowdance.viewmodel.TitleEditSession
import net.fenbevo.donut.snowdance.webview.fromsnowdance.DonutRichStyle
import net.fenbevo.donut.snowdance.webview.fromsnowdance.DonutRichText

data class OutlineNode(
    val id: String,
    val title: String,
    val level: Int,
    val hasChildren: Boolean,
    val isFolded: Boolean,
    val hasEdited: Boolean,
    val parent: String,
    val markers: List<String>,
    val imageSource: String?,
    val task: OutlineTask,
    val numberingText: String?,
    val defaultStyle: DonutRichStyle,
    val richTexts: List<DonutRichText>? = null,
    val topicInfos: List<TopicInfoItemType>,
) {
    val editSession: TitleEditSession
        get() {
            // Each read builds a new session from the node's current values, always with kind
            // "topics".
            return TitleEditSession(
                kind = "topics",
                id = this.id,
                edited = this.hasEdited,
                defaultStyle = this.defaultStyle,
                richTexts = this.richTexts,
            )
        }

    val key: String
        get() {
            return this.id
        }

    val isFloating: Boolean
        get() = this.level == 0 && this.parent.isNotEmpty()

    fun toAnnotatedString(): AnnotatedString {
        val richTexts = this.richTexts
        // Null and empty lists both fall back here, which also keeps reduce from throwing on an
        // empty list.
        if (richTexts.isNullOrEmpty()) {
            return AnnotatedString(this.title)
        }
        // Runs join in list order, so runs "Ab" and "c" give "Abc", and each run keeps its own
        // styles.
        return richTexts.map { it.asAnnotatedString() }.reduce(AnnotatedString::plus)
    }
}
