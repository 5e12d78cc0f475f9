/*
 * Lists a document's file entries and its password hint. Gson reads the entries under either key
 * name, and toJson writes them back as an object keyed by path.
 */
package net.fenbevo.donut.document.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

// 这是收集的文件列表，文件名、路径
@Keep
data class Manifest(
    @SerializedName("file-entries", alternate = ["file-entry"]) val fileEntries: List<FileEntry>?, // 收集信息后生成的FileEntry
    @SerializedName("password-hint") val passwordHint: String?, // 密码提示
) {
    // 检查是否有文件项被加密
    fun isEncrypted() = fileEntries?.any {
        it.isEncrypted
    } ?: false

    // 以路径为键序列化文件项
    fun toJson(): String = JsonObject().also { obj ->
        val entries = JsonObject()
        val gson = Gson()
        fileEntries?.forEach {
            // Each path becomes a key and is removed from its entry's body; if a path repeats,
            // only the last entry is kept.
            entries.add(it.path, gson.toJsonTree(it).asJsonObject.also { json ->
                json.remove("path")
            })
        }
        obj.add("file-entries", entries)
        obj.addProperty("password-hint", passwordHint)
    }.toString()
}
