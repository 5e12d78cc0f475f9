/*
 * Describes entries decoded from JSON, each carrying themes; @Keep keeps field names intact for
 * Gson.
 */
package net.fenbevo.doughnut.snowball.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class SkeletonColor(
    val name: String, val title: String, var themes: List<Theme>
) {
    @Keep
    data class Theme(val id: String, val colors: List<String>, val svg: String, val isColor: Boolean)

    companion object {
        /**
         * The anonymous TypeToken subclass keeps the List<SkeletonColor> type, which erasure would
         * otherwise lose.
         */
        fun parseList(string: String): List<SkeletonColor> =
            Gson().fromJson(string, object : TypeToken<List<SkeletonColor>>() {}.type)
    }
}
