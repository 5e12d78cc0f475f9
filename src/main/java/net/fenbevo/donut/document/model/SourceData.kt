/*
 * Holds a document's editor payload as optional parts and converts it to and from JSON with Gson.
 */
package net.fenbevo.donut.document.model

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
    val resources: String? = null,
    /** The map's metadata.json, which the snowdance editor's page takes with the sheets. */
    val metadata: String? = null,
) {
    /**
     * A new Gson is built on every read, and with default settings it leaves out fields that are
     * null.
     */
    val json: String
        get() = Gson().toJson(this)

    /**
     * Returns false when sheets is null or empty or the first sheet has no "id" value.
     */
    fun isValidJson(): Boolean {
        val sheetId = sheets?.firstOrNull()?.asJsonObject?.get("id")?.asString
        return sheetId != null
    }

    companion object {
        fun fromJson(string: String): SourceData {
            return Gson().fromJson(string, SourceData::class.java)
        }
    }
}
