/*
 * Lists the dash patterns for a boundary outline, each serialized by Gson under the same string it
 * holds as its value.
 */
package net.fenbevo.doughnut.editor.model.enums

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

    /**
     * With this type, ShapeEnum puts assets under the line folder, so DASH_DOT gives
     * shape/line/dash-dot.
     */
    override val type = ShapeType.BOUNDARY_LINE
}
