package net.fenbevo.donut.editor.model

import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * A rectangle in the editor page's CSS pixels, as the page sends it (x, y, w, h).
 */
@Keep
data class Rect(val x: Int, val y: Int, val w: Int, val h: Int) {
    val width: Int get() = w
    val height: Int get() = h

    companion object {
        fun from(string: String): Rect = Gson().fromJson(string, Rect::class.java)
    }
}
