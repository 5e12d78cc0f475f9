/*
 * Holds a named quick style whose colors, font size and font family arrive as raw strings and are
 * parsed by getters on each access. The font family comes from a comma-separated list, checked
 * against font names bundled in the app's assets.
 */
package net.fenbevo.donut.editor.model.format

import android.graphics.Color
import androidx.annotation.Keep
import app.base.AppContext
import app.common.exts.parseColorOr
import net.fenbevo.donut.editor.model.enums.TextDecoration
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight

@Keep
data class VelveVelInfo(
    val className: String,
    private val _fillColor: String,
    private val _textColor: String,
    val textStyle: TextStyle?,
    private val _fontSize: String,
    private val _fontFamily: String,
    val textDecoration: TextDecoration?,
    val fontWeight: TextWeight?,
) {
    val fillColor get() = _fillColor.parseColorOr()
    val textColor get() = _textColor.parseColorOr(Color.BLACK)
    /**
     * Throws NumberFormatException when the stored size is not a plain number.
     */
    val fontSize get() = _fontSize.toFloat()
    val fontFamily get() = findFontFamily(_fontFamily)
    companion object {
        // Names are listed again on every call, with underscores turned into spaces.
        private val installedFontFamilyArray get() = AppContext.context.assets.list("editor/fonts/")?.map { it.replace("_", " ") }
        private fun findFontFamily(raw: String): String {
            val fontFamilyArray = raw.split(",")
            val installedFontFamilyArray = this.installedFontFamilyArray
            for (fontFamily in fontFamilyArray) {
                // For "'Open Sans', serif" this checks Open Sans, then serif, returning the first
                // one installed.
                val fontFamilyName = fontFamily.trim().removePrefix("'").removeSuffix("'")
                if (installedFontFamilyArray != null && installedFontFamilyArray.contains(fontFamilyName)) return fontFamilyName
            }
            return "Roboto"
        }
    }
}
