/*
 * Underline and line-through decorations, serialized by Gson under the same strings as their
 * values.
 */
package net.fenbevo.doughnut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class TextDecoration(val value: String) {
    @SerializedName("underline")
    UNDERLINE("underline"),
    @SerializedName("line-through")
    LINE_THROUGH("line-through"),
}
