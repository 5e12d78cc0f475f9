/*
 * Lists boundary outline shapes keyed by identifier strings used as both JSON names and values.
 * With the BOUNDARY type, assetName yields paths like shape/boundary/rounded-rect for
 * ROUNDED_RECT, because underscores in the constant name become hyphens.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class BoundaryShape(override val value: String) : ShapeEnum {
    @SerializedName("org.fenbevo.boundaryShape.rect")
    RECT("org.fenbevo.boundaryShape.rect"),

    @SerializedName("org.fenbevo.boundaryShape.roundedRect")
    ROUNDED_RECT("org.fenbevo.boundaryShape.roundedRect"),

    @SerializedName("org.fenbevo.boundaryShape.scallops")
    SCALLOPS("org.fenbevo.boundaryShape.scallops"),

    @SerializedName("org.fenbevo.boundaryShape.waves")
    WAVES("org.fenbevo.boundaryShape.waves"),

    @SerializedName("org.fenbevo.boundaryShape.tension")
    TENSION("org.fenbevo.boundaryShape.tension"),

    @SerializedName("org.fenbevo.boundaryShape.polygon")
    POLYGON("org.fenbevo.boundaryShape.polygon"),

    @SerializedName("org.fenbevo.boundaryShape.roundedPolygon")
    ROUNDED_POLYGON("org.fenbevo.boundaryShape.roundedPolygon"),

    @SerializedName("org.fenbevo.boundaryShape.focus")
    FOCUS("org.fenbevo.boundaryShape.focus"),

    @SerializedName("org.fenbevo.boundaryShape.cross")
    CROSS("org.fenbevo.boundaryShape.cross");

    /**
     * The asset name comes from the constant, not the value, so renaming a constant changes its
     * asset path while JSON stays the same.
     */
    override val type: ShapeType = ShapeType.BOUNDARY
    override fun getName(): String = name
}
