/*
 * Line-pattern constants for shapes; each carries a value string identical to its Gson name, so
 * both spellings change together.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class LinePattern(override val value: String) : ShapeEnum {
    @SerializedName("dash")
    DASH("dash"),

    @SerializedName("dash-dot")
    DASH_DOT("dash-dot"),

    @SerializedName("dash-dot-dot")
    DASH_DOT_DOT("dash-dot-dot"),

    @SerializedName("dot")
    DOT("dot"),

    @SerializedName("solid")
    SOLID("solid"),

    @SerializedName("round-dot")
    ROUND_DOT("round-dot"),

    @SerializedName("handdrawn-dash")
    HANDDRAWN_DASH("handdrawn-dash"),

    @SerializedName("handdrawn-solid")
    HANDDRAWN_SOLID("handdrawn-solid"),
    ;

    /**
     * Set once in the enum body, so every constant reports LINE_PATTERN and none overrides it.
     */
    override val type: ShapeType = ShapeType.LINE_PATTERN
}
