/*
 * Parses a JSON array of per-sheet search results, drops sheets with no results and orders sheets
 * by title. Within each sheet, non-note elements come first, then elements are ordered by text.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class SearchSheet(val title: String, val results: List<SearchElement>) {
    companion object {
        fun from(str: String): List<SearchSheet> {
            val listType = object : TypeToken<List<SearchSheet?>>() {}.type
            val rawResult: List<SearchSheet> = Gson().fromJson(str, listType)
            // The cast relies on Gson filling the list with a mutable ArrayList. Since false sorts
            // before true, titles precede notes.
            return rawResult.filter { it.results.isNotEmpty() }.sortedBy { it.title }.onEach {
                (it.results as MutableList).sortWith(compareBy(
                    { it.type == SearchElement.TYPE_NOTE },
                    { it.text }
                ))
            }
        }
    }
}
