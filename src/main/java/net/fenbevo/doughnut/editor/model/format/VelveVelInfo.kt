package net.fenbevo.doughnut.editor.model.format

import androidx.annotation.Keep
import config.AppContext
import net.fenbevo.doughnut.editor.model.enums.TextDecoration
import net.fenbevo.doughnut.editor.model.enums.TextStyle
import net.fenbevo.doughnut.editor.model.enums.TextWeight
import net.fenbevo.doughnut.util.ColorUtils

@Keep
data class VelveVelInfo(
    val className: String,
    private val _fillColor: String,
    private val _textColor: String,
    val textStyle: TextStyle?,
    private val _fontSize: String,
    private val _fontFamily: String,
    val textDecoration: TextDecoration?,
    val fontWeight: TextWeight?
) {

    val fillColor: Int
        get() {
            return ColorUtils.parseColor(_fillColor)
        }

    val fontFamily: String
        get() = findFontFamily(_fontFamily)

    /**
     * Throws NumberFormatException if the stored size is not a plain number.
     */
    val fontSize: Float
        get() = _fontSize.toFloat()

    // Falls back to opaque black.
    val textColor: Int
        get() = ColorUtils.parseColor(_textColor, -16777216)

    companion object {
        // Returns the first family in the comma list that has a bundled asset, reading underscores
        // in file names as spaces; otherwise "Roboto". Entries are trimmed, so a space after a
        // comma is allowed.
        private fun findFontFamily(sbFontStr: String): String {
            val fontFamilyArray = sbFontStr.split(",");
            val installedFontFamilyArray = getInstalledFontFamilyArray()
            fontFamilyArray.forEach { font ->
                val fontFamilyName = font.trim().removePrefix("'").removeSuffix("'")
                // If the asset list is null, nothing matches and the result falls to "Roboto".
                if (installedFontFamilyArray?.contains(fontFamilyName) == true) {
                    return fontFamilyName
                }
            }
            return "Roboto"
        }

        /**
         * @return
         * font families bundled under editor/fonts/ in the assets
         */
        private fun getInstalledFontFamilyArray(): List<String>? {
            return AppContext.getContext().getAssets().list("editor/fonts/")
                ?.map { fileName -> fileName.replace("_", " ") }
        }
    }
}
