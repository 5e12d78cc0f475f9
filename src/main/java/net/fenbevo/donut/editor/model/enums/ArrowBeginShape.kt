/*
 * Lists the shapes available for an arrow's start, each carrying one identifier string that serves
 * as both its Gson JSON name and its ShapeEnum value. Through ShapeEnum, the BEGIN type gives
 * asset paths such as shape/begin/double-arrow for DOUBLE_ARROW.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class ArrowBeginShape(override val value: String) : ShapeEnum {
    /**
     * The SerializedName and the constructor argument repeat the same string, so a change to one
     * must be made in the other to keep JSON and value in step.
     */
    @SerializedName("org.fenbevo.arrowShape.spearhead")
    SPEARHEAD("org.fenbevo.arrowShape.spearhead"),

    @SerializedName("org.fenbevo.arrowShape.dot")
    DOT("org.fenbevo.arrowShape.dot"),

    @SerializedName("org.fenbevo.arrowShape.triangle")
    TRIANGLE("org.fenbevo.arrowShape.triangle"),

    @SerializedName("org.fenbevo.arrowShape.square")
    SQUARE("org.fenbevo.arrowShape.square"),

    @SerializedName("org.fenbevo.arrowShape.diamond")
    DIAMOND("org.fenbevo.arrowShape.diamond"),

    @SerializedName("org.fenbevo.arrowShape.herringbone")
    HERRINGBONE("org.fenbevo.arrowShape.herringbone"),

    @SerializedName("org.fenbevo.arrowShape.none")
    NONE("org.fenbevo.arrowShape.none"),

    @SerializedName("org.fenbevo.arrowShape.doublearrow")
    DOUBLE_ARROW("org.fenbevo.arrowShape.doublearrow"),

    @SerializedName("org.fenbevo.arrowShape.antiTriangle")
    ANTI_TRIANGLE("org.fenbevo.arrowShape.antiTriangle"),

    @SerializedName("org.fenbevo.arrowShape.attached")
    ATTACHED("org.fenbevo.arrowShape.attached"),

    @SerializedName("org.fenbevo.arrowShape.hook")
    HOOK("org.fenbevo.arrowShape.hook");

    override fun getName(): String = name
    override val type: ShapeType = ShapeType.BEGIN
}
