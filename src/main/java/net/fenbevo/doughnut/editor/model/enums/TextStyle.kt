/*
 * Normal or italic font style, serialized by Gson as its value.
 */
package net.fenbevo.doughnut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class TextStyle(val value: String) {
    @SerializedName("normal")
    NORMAL("normal"),

    @SerializedName("italic")
    ITALIC("italic")
}
