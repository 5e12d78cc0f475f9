/*
 * Lists the shapes for an arrow's end, with the same constants and identifier strings as
 * ArrowBeginShape; only the ShapeType differs, so Gson reads the same JSON string into either enum
 * depending on the field's declared type.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class ArrowEndShape(override val value: String) : ShapeEnum {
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

    /**
     * Returns the constant name, the same result as the interface default.
     */
    override fun getName(): String = name
    /**
     * END makes assetName use the end folder, so ANTI_TRIANGLE maps to shape/end/anti-triangle
     * rather than a begin path.
     */
    override val type: ShapeType = ShapeType.END
}
