/*
 * Gson maps four transform strings to constants; tag is built from the constant name, so UPPERCASE
 * yields "text_transform_uppercase", independent of value.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class TextTransform(
    val value: String,
) {
    @SerializedName("manual")
    MANUAL("manual"),

    @SerializedName("capitalize")
    CAPITALIZE("capitalize"),

    @SerializedName("uppercase")
    UPPERCASE("uppercase"),

    @SerializedName("lowercase")
    LOWERCASE("lowercase"),
    ;

    val tag: String
        get() = "text_transform_${name.lowercase(Locale.ENGLISH)}"
}
