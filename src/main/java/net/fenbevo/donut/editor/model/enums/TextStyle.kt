/*
 * Maps Gson names "normal" and "italic" to constants holding the same string.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class TextStyle(
    val value: String,
) {
    @SerializedName("normal")
    NORMAL("normal"),

    @SerializedName("italic")
    ITALIC("italic"),
}
