/*
 * Names the dash patterns for relationship lines. The strings and constants match
 * BoundaryLineShape, and assetName puts both under shape/line/.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class RelationshipLineShape(override val value: String) : ShapeEnum {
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

    override fun getName(): String = name
    override val type: ShapeType = ShapeType.RELATIONSHIP_LINE
}
