/*
 * Describes one face of a font and turns its raw numeric weight and italic flag into the app's
 * FontWeight enum and the Compose style and weight used when a family is built.
 */
package net.fenbevo.donut.snowdance.model

import androidx.compose.ui.text.font.FontStyle
import net.fenbevo.donut.snowdance.model.enums.FontWeight
import net.fenbevo.donut.snowdance.model.enums.asFontWeight

data class FontInfo(
    val style: String,
    private val weight: Int,
    private val italic: Boolean,
    val src: String,
    val format: String,
    val previewSrc: String?,
) {
    /**
     * An unrecognised weight number makes asFontWeight yield null, so the !! throws while the
     * object is being constructed.
     */
    val fontWeight: FontWeight = weight.toString().asFontWeight()!!
    val fontItalic = italic

    val composeFontStyle: FontStyle
        get() = if (fontItalic) {
            FontStyle.Italic
        } else {
            FontStyle.Normal
        }
    val composeFontWeight: androidx.compose.ui.text.font.FontWeight get() = fontWeight.composeValue
}
