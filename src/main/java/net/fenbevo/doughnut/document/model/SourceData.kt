/*
 * Holds a document's sheets as a JSON array plus optional text sections, and converts the whole
 * object to and from JSON with Gson.
 */
package net.fenbevo.doughnut.document.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonArray

@Keep
data class SourceData(
    val sheets: JsonArray? = null,
    val content: String? = null,
    val styles: String? = null,
    val markers: String? = null,
    val comments: String? = null,
    val resources: String? = null
) {
    companion object {

        fun fromJson2(string: String): SourceData = Gson().fromJson(string, SourceData::class.java)
    }


    val json: String
        get() = Gson().toJson(this)

    /**
     * True only when the first sheet element has an id, so a null or empty sheets array gives
     * false.
     */
    fun isValidJson(): Boolean = sheets?.firstOrNull()?.asJsonObject?.get("id")?.asString != null

}
