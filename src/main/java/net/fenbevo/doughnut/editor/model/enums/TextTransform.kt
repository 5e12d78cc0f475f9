/*
 * Lists text case transforms, serialized by Gson as their values.
 */
package net.fenbevo.doughnut.editor.model.enums

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class TextTransform(val value: String) {
    @SerializedName("manual")
    MANUAL("manual"),
    @SerializedName("capitalize")
    CAPITALIZE("capitalize"),
    @SerializedName("uppercase")
    UPPERCASE("uppercase"),
    @SerializedName("lowercase")
    LOWERCASE("lowercase");

    /**
     * CAPITALIZE gives text_transform_capitalize; unlike the other enums' keys, this one has no
     * editor_ prefix.
     */
    val tag: String get() = "text_transform_${name.lowercase(Locale.ENGLISH)}"
}
