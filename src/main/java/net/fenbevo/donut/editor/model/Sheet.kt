/*
 * Wraps a sheet's JSON object, copying its title out for editing ("Untitled" if absent) and
 * writing it back whenever saveData is read.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class Sheet(var jsonObject: JsonObject, val index: Int) {
    var title: String = ""
    var isRemoved: Boolean = false

    init {
        title = jsonObject["title"]?.asString ?: "Untitled"
    }

    val id: String get() = jsonObject["id"].asString
    /**
     * Replaces colons, slashes and line breaks with spaces, e.g. "a/b:c" becomes "a b c".
     */
    val rootTitle get() = jsonObject["rootTopic"].asJsonObject["title"].asString.replace(Regex("""[:/\r\n]"""), " ")
    val saveData: String get() {
        jsonObject.addProperty("title", title)
        return jsonObject.toString()
    }
}
