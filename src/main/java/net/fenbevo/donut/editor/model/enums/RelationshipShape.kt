/*
 * Lists relationship path styles keyed by identifier strings that double as Gson names and values.
 * With the RELATIONSHIP type, STRAIGHT's asset path is shape/relationship/straight.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName

enum class RelationshipShape(override val value: String) : ShapeEnum {
    @SerializedName("org.fenbevo.relationshipShape.curved")
    CURVED("org.fenbevo.relationshipShape.curved"),

    @SerializedName("org.fenbevo.relationshipShape.angled")
    ANGLED("org.fenbevo.relationshipShape.angled"),

    @SerializedName("org.fenbevo.relationshipShape.straight")
    STRAIGHT("org.fenbevo.relationshipShape.straight"),

    @SerializedName("org.fenbevo.relationshipShape.zigzag")
    ZIGZAG("org.fenbevo.relationshipShape.zigzag");

    override fun getName(): String = name
    /**
     * This folder differs from that of RELATIONSHIP_LINE, which typeTag collapses into line.
     */
    override val type: ShapeType = ShapeType.RELATIONSHIP
}
