/*
 * Models one font effect as an optional weight and style, parsed from a combined lowercase name
 * through Gson and turned back into a title-cased display name.
 */
package net.fenbevo.doughnut.editor.model.format

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.Locale

import net.fenbevo.doughnut.editor.model.enums.TextStyle
import net.fenbevo.doughnut.editor.model.enums.TextWeight

data class FontEffect(
    val weight: TextWeight?,
    val style: TextStyle?,
) {
    companion object {
        // Parses names such as "bolditalic" or "italic" into a weight and a style.
        fun from(str: String): FontEffect =
            str.lowercase(Locale.ENGLISH).run {
                val style = if (contains(TextStyle.ITALIC.value)) TextStyle.ITALIC else TextStyle.NORMAL
                // substringBefore returns the whole text when no italic marker is present, so a
                // plain weight name passes through, while input that is only the marker, or empty,
                // falls back to the regular weight.
                val weight = substringBefore(TextStyle.ITALIC.value).ifEmpty { TextWeight.REGULAR.value }
                val json = JsonObject().apply {
                    addProperty("weight", weight)
                    addProperty("style", style.value)
                }
                // Gson maps each string onto its enum, and text it can't match leaves that field
                // null, which makes name return null.
                Gson().fromJson(json, FontEffect::class.java)
            }
    }

    override fun toString(): String {
        return name ?: "none"
    }

    // Display name built from the enum name parts, e.g. SEMI_BOLD + ITALIC -> "SemiBoldItalic".
    val name: String?
        get() = when {
            weight == TextWeight.REGULAR && style == TextStyle.ITALIC -> "Italic"
            weight == null || style == null -> null
            else -> when (style) {
                TextStyle.ITALIC -> "${weight.name}_Italic".split("_")
                else -> weight.name.split("_")
            }.map { part ->
                part.lowercase(Locale.ENGLISH).replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
            }.joinToString("")
        }
}
