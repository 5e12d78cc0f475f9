/*
 * Left, center or right text alignment, serialized by Gson as its value.
 */
package net.fenbevo.doughnut.editor.model.enums

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class TextAlign(val value: String) {
    @SerializedName("left") LEFT("left"),
    @SerializedName("center") CENTER("center"),
    @SerializedName("right") RIGHT("right");

    /**
     * LEFT gives editor_align_left.
     */
    val resTag get() = "editor_align_${name.lowercase(Locale.ENGLISH)}"
}
