/*
 * Parses a JSON object with text and rect fields into a TextRect, using a new Gson instance per
 * call.
 */
package net.fenbevo.doughnut.editor.model

import com.google.gson.Gson

data class TextRect(
        val text: String,
        val rect: Rect
) {
    companion object {
        fun from(string: String): TextRect {
            return Gson().fromJson(string, TextRect::class.java)
        }
    }
}
