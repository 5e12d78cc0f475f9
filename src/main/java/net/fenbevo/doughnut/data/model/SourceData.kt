/*
 * Bundles a document's sheets as a JSONArray with optional text parts, and turns the bundle into
 * one JSON string.
 */
package net.fenbevo.doughnut.data.model

import androidx.annotation.Keep

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer

import org.json.JSONArray

@Keep
data class SourceData(
    val sheets: JSONArray? = null,
    val content: String? = null,
    val styles: String? = null,
    val markers: String? = null,
    val comments: String? = null,
    val resources: String? = null
) {

    /**
     * The adapter reparses the JSONArray's text into a Gson tree, so sheets are written as plain
     * JSON rather than JSONArray's internal fields. Null parts are left out by Gson's default
     * settings.
     */
    val json: String
        get() = GsonBuilder()
            .registerTypeAdapter(
                JSONArray::class.java,
                JsonSerializer<JSONArray> { src, _, _ -> JsonParser.parseString(src.toString()) }
            )
            .create()
            .toJson(this)
}
