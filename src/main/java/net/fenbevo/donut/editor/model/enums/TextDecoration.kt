/*
 * Two text decorations whose Gson names and value strings are "underline" and "line-through".
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class TextDecoration(
    val value: String,
) {
    @SerializedName("underline")
    UNDERLINE("underline"),

    @SerializedName("line-through")
    LINE_THROUGH("line-through"),
}
