/*
 * Holds the page's text styles as Gson-readable classes, kept with @Keep and with every field
 * defaulting to null or empty. DonutRichText turns one run of a title into an AnnotatedString with
 * a single span. Values it cannot read fall back to unspecified or null, so the surrounding text
 * style applies instead.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/** A text style of the page (CSS-like values: "bold", "italic", "#rrggbb", sizes in px). */
@Keep
data class DonutRichStyle(
    val fontFamily: String? = null,
    val fontSize: Float? = null,
    val fontStyle: String? = null,
    val fontWeight: String? = null,
    val textAlign: String? = null,
    val textColor: String? = null,
    val textDecoration: String? = null,
    val textLineWrap: String? = null,
    val textTransform: String? = null,
)

/**
 * One shared instance with every field null, which sets no style at all.
 */
val emptyRichStyle = DonutRichStyle()

/** A run of a topic title with its style. */
@Keep
data class DonutRichText(
    val text: String = "",
    val fontFamily: String? = null,
    val fontSize: Float? = null,
    val fontStyle: String? = null,
    val fontWeight: String? = null,
    val textAlign: String? = null,
    val textColor: String? = null,
    val textDecoration: String? = null,
    val textLineWrap: String? = null,
    val textTransform: String? = null,
) {
    fun asAnnotatedString(): AnnotatedString {
        // parseColor accepts forms such as "#ff0000" or "#80ff0000" and throws on anything else,
        // for example "rgb(1,2,3)". runCatching turns that into Color.Unspecified.
        val color = textColor?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() } ?: Color.Unspecified
        // "bold" gives FontWeight.Bold. A numeric string such as "600" gives FontWeight(600). Any
        // other word gives null.
        val weight = when (fontWeight) {
            "bold" -> FontWeight.Bold
            // A null weight leaves the weight to the inherited style.
            null, "normal" -> null
            else -> fontWeight.toIntOrNull()?.let { FontWeight(it) }
        }
        // The page's size is taken as sp unchanged, so 14 becomes 14.sp. Italic and the two
        // decorations are the only other values recognised.
        val style = SpanStyle(
            color = color,
            fontSize = fontSize?.sp ?: androidx.compose.ui.unit.TextUnit.Unspecified,
            fontWeight = weight,
            fontStyle = if (fontStyle == "italic") FontStyle.Italic else null,
            textDecoration = when (textDecoration) {
                "underline" -> TextDecoration.Underline
                "line-through" -> TextDecoration.LineThrough
                else -> null
            },
        )
        // A single range from 0 to text.length applies the style to the whole run. Empty text
        // gives a zero-length range.
        return AnnotatedString(text, listOf(AnnotatedString.Range(style, 0, text.length)))
    }
}

/** The fill of a title's container (its topic shape). */
@Keep
data class ContainerStyle(val fillColor: String? = null)
