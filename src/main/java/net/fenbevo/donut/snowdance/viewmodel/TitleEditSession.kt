/*
 * Holds one title edit: the kind and id of the edited item, its text, whether it changed, and its
 * styling, and turns the text into a Compose AnnotatedString.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.annotation.Keep
import androidx.compose.ui.text.AnnotatedString
import net.fenbevo.donut.snowdance.webview.fromsnowdance.ContainerStyle
import net.fenbevo.donut.snowdance.webview.fromsnowdance.DonutRichStyle
import net.fenbevo.donut.snowdance.webview.fromsnowdance.DonutRichText
import net.fenbevo.donut.snowdance.webview.fromsnowdance.emptyRichStyle

@Keep
data class TitleEditSession(
    val kind: String = "",
    val id: String = "",
    val title: String = "",
    val edited: Boolean = false,
    val containerStyle: ContainerStyle? = null,
    val mapBackgroundColor: String? = null,
    val defaultStyle: DonutRichStyle = emptyRichStyle,
    val richTexts: List<DonutRichText>? = null,
) {
    /**
     * Rich styling is offered for every kind except "matrix-heads".
     */
    fun isRichStyleAvailable(): Boolean {
        return kind != "matrix-heads"
    }

    fun toAnnotatedString(): AnnotatedString {
        return if (richTexts.isNullOrEmpty()) {
            AnnotatedString(title)
        } else {
            // Each rich-text run becomes an AnnotatedString, and the runs are joined in order;
            // reduce cannot throw here because null or empty lists take the plain-title branch.
            richTexts.map { it.asAnnotatedString() }.reduce { acc, e -> acc + e }
        }
    }
}
