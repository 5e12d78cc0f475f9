/*
 * Describes one font variant by weight and style, and converts it three ways: to an Android
 * Typeface style constant, to a readable name, and from a text form. The parser in the companion
 * object reads both parts from lowercased text and passes them to Gson as a small JSON string.
 */
package net.fenbevo.donut.editor.model.format

import android.graphics.Typeface
import com.google.gson.Gson
import java.util.Locale
import net.fenbevo.donut.editor.model.enums.TextStyle
import net.fenbevo.donut.editor.model.enums.TextWeight

data class FontEffect(val weight: TextWeight?, val style: TextStyle?) {
    val typefaceStyle: Int
        get() {
            // A missing weight has index -1 and so never counts as bold
            val isBold = TextWeight.values().indexOf(weight) > TextWeight.values().indexOf(TextWeight.MEDIUM)
            val isItalic = style == TextStyle.ITALIC
            return if (isBold && isItalic) Typeface.BOLD_ITALIC
            else if (isBold) Typeface.BOLD
            else if (isItalic) Typeface.ITALIC
            else Typeface.NORMAL
        }
    val name: String?
        get() {
            // A REGULAR italic is named just Italic, leaving out the weight word.
            return if (weight == TextWeight.REGULAR && style == TextStyle.ITALIC) {
                "Italic"
            } else if (weight != null && style != null) {
                // The enum name, plus _Italic when italic, is split at underscores and each
                // lowercased piece is capitalised, so MEDIUM with ITALIC gives MediumItalic.
                val items = listOf(
                        weight.name + if (style == TextStyle.ITALIC) "_Italic" else ""
                ).map {
                    it.split("_")
                }.flatten().map { v ->
                    v.lowercase(Locale.ENGLISH).replaceFirstChar { v2 ->
                        if (v2.isLowerCase()) v2.titlecase(Locale.getDefault()) else v2.toString()
                    }
                }.joinToString("")
                return items
            } else {
                // The name is null when either part is missing, and toString then shows none.
                null
            }
        }

    override fun toString(): String {
        return name ?: "none"
    }

    companion object {
        fun from(str: String): FontEffect {
            val value = str.lowercase(Locale.ENGLISH)
            // An empty part before the italic token falls back to REGULAR's value, and text
            // without the token is taken whole as the weight.
            val weight = value.substringBefore(TextStyle.ITALIC.value)
                    .takeIf { it.isNotEmpty() } ?: TextWeight.REGULAR.value
            val style = if (value.contains(TextStyle.ITALIC.value)
            ) TextStyle.ITALIC else TextStyle.NORMAL
            return Gson().fromJson(
                    "{'weight': '$weight', 'style': '${style.value}'}",
                    FontEffect::class.java
            )
        }
    }
}
