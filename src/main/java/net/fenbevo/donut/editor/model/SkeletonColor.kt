/*
 * Parses a JSON array with Gson into named color entries and their themes, using a TypeToken so
 * the list element type survives erasure.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class SkeletonColor(
    val name: String,
    val title: String,
    var themes: List<Theme>
) {
    @Keep
    data class Theme(val id: String, val colors: List<String>, val svg: String, val isColor: Boolean)

    companion object {
        fun from(string: String): List<SkeletonColor> =
            Gson().fromJson(
                string,
                object : TypeToken<List<SkeletonColor>>() {}.type
            )
    }
}
