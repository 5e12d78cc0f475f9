/*
 * Holds one resolved text style and splits it into two Compose style objects: character attributes
 * go into a SpanStyle and alignment into a ParagraphStyle.
 */
package net.fenbevo.donut.snowdance.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

data class ComposeRichStyle(
    val fontSize: TextUnit,
    val fontFamily: FontFamily?,
    val fontWeight: FontWeight?,
    val fontStyle: FontStyle?,
    val textDecoration: TextDecoration?,
    val textColor: Color,
    val textAlign: TextAlign?,
) {
    fun getSpanStyle(): SpanStyle {
        // Null font fields pass through as null, which leaves those attributes unset in the
        // SpanStyle.
        return SpanStyle(
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            fontFamily = fontFamily,
            textDecoration = textDecoration,
        )
    }

    fun getParagraphStyle(): ParagraphStyle {
        // A null alignment becomes TextAlign.Start, so the paragraph style always has an explicit
        // alignment.
        return ParagraphStyle(textAlign = textAlign ?: TextAlign.Start)
    }
}
