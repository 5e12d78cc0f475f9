/*
 * Names the dash patterns for a boundary outline, serialized as short strings such as dash-dot;
 * assetName files them under shape/line/ together with relationship lines.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class BoundaryLineShape(override val value: String) : ShapeEnum {
    @SerializedName("dash")
    DASH("dash"),

    @SerializedName("dash-dot")
    DASH_DOT("dash-dot"),

    @SerializedName("dash-dot-dot")
    DASH_DOT_DOT("dash-dot-dot"),

    @SerializedName("dot")
    DOT("dot"),

    @SerializedName("solid")
    SOLID("solid");

    override val type: ShapeType = ShapeType.BOUNDARY_LINE
    override fun getName(): String = name
}
