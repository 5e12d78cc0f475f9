/*
 * Font weights serialized by Gson as the numeric strings "100" to "900", with word names also
 * accepted when reading; value holds the same numeric string.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class TextWeight(
    val value: String,
) {
    @SerializedName(value = "100", alternate = ["thin"])
    THIN("100"),

    @SerializedName(value = "200", alternate = ["extralight"])
    EXTRA_LIGHT("200"),

    @SerializedName(value = "300", alternate = ["light"])
    LIGHT("300"),

    /**
     * Reading either "regular" or "normal" yields REGULAR, the only constant with two alternates;
     * writing it always produces "400".
     */
    @SerializedName(value = "400", alternate = ["regular", "normal"])
    REGULAR("400"),

    @SerializedName(value = "500", alternate = ["medium"])
    MEDIUM("500"),

    @SerializedName(value = "600", alternate = ["semibold"])
    SEMI_BOLD("600"),

    @SerializedName(value = "700", alternate = ["bold"])
    BOLD("700"),

    @SerializedName(value = "800", alternate = ["extrabold"])
    EXTRA_BOLD("800"),

    @SerializedName(value = "900", alternate = ["black"])
    BLACK("900"),
}
