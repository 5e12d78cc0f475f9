/*
 * Summary shape constants serialized by Gson as dotted identifiers, repeated in value, with type
 * fixed to ShapeType.SUMMARY.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class SummaryShape(override val value: String) : ShapeEnum {
    @SerializedName("org.fenbevo.summaryShape.curly")
    CURLY("org.fenbevo.summaryShape.curly"),

    /**
     * ELBOW is stored as "angle" and CURVE as "round", so these constant names differ from their
     * keys.
     */
    @SerializedName("org.fenbevo.summaryShape.angle")
    ELBOW("org.fenbevo.summaryShape.angle"),

    @SerializedName("org.fenbevo.summaryShape.square")
    SQUARE("org.fenbevo.summaryShape.square"),

    @SerializedName("org.fenbevo.summaryShape.round")
    CURVE("org.fenbevo.summaryShape.round"),

    @SerializedName("org.fenbevo.summaryShape.straight")
    STRAIGHT("org.fenbevo.summaryShape.straight"),
    ;

    override val type: ShapeType = ShapeType.SUMMARY
}
