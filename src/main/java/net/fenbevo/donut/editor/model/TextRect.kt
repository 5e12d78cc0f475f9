/*
 * Parses a JSON string with Gson into text and its Rect.
 */
package net.fenbevo.donut.editor.model

import com.google.gson.Gson

data class TextRect(val text: String, val rect: Rect) {
    companion object {
        fun from(string: String): TextRect = Gson().fromJson(string, TextRect::class.java)
    }
}
