/*
 * Holds a list of file entries and an optional password hint. Gson reads both by the annotated
 * names, and toJson writes them back with the entries keyed by path.
 */
package net.fenbevo.doughnut.data.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class Manifest(
    @SerializedName("file-entries", alternate = ["file-entry"])
    val fileEntries: List<FileEntry>,
    @SerializedName("password-hint")
    val passwordHint: String?,
) {
    /**
     * True if at least one entry is encrypted, and false for an empty list.
     */
    fun isEncrypted() = fileEntries.any(FileEntry::isEncrypted)

    fun toJson(): String {
        val fileEntriesObject = JsonObject()
        val gson = Gson()
        fileEntries.forEach {
            val json = gson.toJsonTree(it).asJsonObject
            // The path becomes the object key instead, so a later entry with the same path
            // replaces an earlier one.
            json.remove("path")
            fileEntriesObject.add(it.path, json)
        }
        return JsonObject().apply {
            add("file-entries", fileEntriesObject)
            addProperty("password-hint", passwordHint)
        }.toString()
    }
}
