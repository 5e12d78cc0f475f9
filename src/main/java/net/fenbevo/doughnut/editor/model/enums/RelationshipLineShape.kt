/*
 * Lists the dash patterns for a relationship line, each serialized by Gson under the same string
 * it holds as its value.
 */
package net.fenbevo.doughnut.editor.model.enums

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

    /**
     * Shares the line folder with boundary lines, so SOLID gives the asset path shape/line/solid.
     */
    override val type = ShapeType.RELATIONSHIP_LINE
}
