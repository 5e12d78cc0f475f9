/*
 * Describes a topic title's text format and turns its color strings into Android color ints. Text
 * color parsing returns null for any string that Color.parseColor rejects. Background resolution
 * falls back to the sheet's color when the title's background is null, "transparent" or "none", so
 * the title takes on the sheet behind it.
 */
package net.fenbevo.donut.editor.model.format

import android.graphics.Color
import net.fenbevo.donut.editor.model.enums.TextAlign
import net.fenbevo.donut.editor.model.enums.TextDecoration
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextTransform
import net.fenbevo.donut.editor.model.enums.TextWeight

data class TopicTitleFormatInfo(
    val font: String,
    val size: Int,
    val style: TextStyle?,
    val weight: TextWeight?,
    val decoration: List<TextDecoration>?,
    val color: String,

    // The property with the null value indicates that the background color is transparent.
    val background: String?,

    // The background of the sheet
    val sheet: String,
    val align: TextAlign?,
    val transform: TextTransform?,
) {
    /**
     * A new FontEffect is built on each read from the current weight and style.
     */
    val effect: FontEffect get() = FontEffect(this.weight, this.style)

    fun getTextColor(): Int? {
        val colorString = this.color
        return try {
            Color.parseColor(colorString)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun getBackgroundColor(): Int? {
        val backgroundColorString = this.background
        // For example, background "none" with sheet "#FFFFFF" resolves to white, but a malformed
        // sheet string yields null.
        return if (backgroundColorString == null || backgroundColorString == "transparent" ||
            backgroundColorString == "none"
        ) {
            try {
                Color.parseColor(this.sheet)
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            try {
                Color.parseColor(backgroundColorString)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
