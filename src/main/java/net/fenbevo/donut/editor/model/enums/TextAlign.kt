/*
 * Alignments read and written by Gson as "left", "center" or "right"; resTag builds keys such as
 * "editor_align_center".
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class TextAlign(
    val value: String,
) {
    @SerializedName("left")
    LEFT("left"),

    @SerializedName("center")
    CENTER("center"),

    @SerializedName("right")
    RIGHT("right"),
    ;

    val resTag: String
        get() = "editor_align_${name.lowercase(Locale.ENGLISH)}"
}
