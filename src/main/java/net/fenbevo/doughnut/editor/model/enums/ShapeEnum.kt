/*
 * Shared contract for shape enums that derives an asset path from a shape type and the constant's
 * name.
 */
package net.fenbevo.doughnut.editor.model.enums

import java.util.Locale

interface ShapeEnum {
    val value: String

    val type: ShapeType

    /**
     * For example, RelationshipLineShape.DASH_DOT_DOT gives shape/line/dash-dot-dot.
     */
    val assetName: String get() = "shape/${typeTag}/${name.lowercase(Locale.ENGLISH).replace("_", "-")}"

    /**
     * Enum constants satisfy this through their built-in name property.
     */
    val name: String

    val typeTag: String get() = when (type) {
        ShapeType.BOUNDARY_LINE,
        ShapeType.RELATIONSHIP_LINE -> "line"
        else -> type.name.lowercase(Locale.ENGLISH)
    }
}
