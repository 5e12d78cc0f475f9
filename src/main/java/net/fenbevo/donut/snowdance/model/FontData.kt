/*
 * Builds a family-name lookup from the catalog when first used and resolves a requested family,
 * italic flag and weight to a FontChoice. The default family must exist, or initialization throws.
 * An unknown or null family name resolves to the default family's regular variant.
 */
package net.fenbevo.donut.snowdance.model

import catalog.FontCatalog
import app.common.Loggable
import net.fenbevo.donut.snowdance.model.enums.FontWeight

object FontData {
    const val DEFAULT_FONT_NAME = "NeverMind"

    val fonts = FontCatalog.fontMap().entries.map { (family, fontInfos) ->
        // Fall back to the first effect when a family has no "Regular" style.
        val regular = fontInfos.find { it.style == "Regular" } ?: fontInfos.first().also {
            Loggable.Companion.logger("Donut.Font").warn("font family $family doesn't have regular font effect")
        }
        Font(family, regular, fontInfos)
    }.associateBy { it.family }

    val defaultFont = fonts[DEFAULT_FONT_NAME]
        ?: throw java.lang.IllegalArgumentException("Font $DEFAULT_FONT_NAME doesn't exist.")

    private val defaultChoice: FontChoice = FontChoice(defaultFont, defaultFont.regularEffect)

    fun bestMatch(
        fontFamily: String?,
        fontItalic: Boolean = false,
        fontWeight: FontWeight = FontWeight.REGULAR,
    ): FontChoice {
        return when (val font = fonts[fontFamily]) {
            null -> {
                defaultChoice
            }

            else -> {
                val bestMatchedFontInfo = font.fontInfos.find {
                    // Italic and weight must both match exactly; a bold italic request in a family
                    // without that pair gets the regular variant, not plain bold.
                    it.fontItalic == fontItalic && it.fontWeight == fontWeight
                } ?: font.regularEffect

                FontChoice(font, bestMatchedFontInfo)
            }
        }
    }
}
