/*
 * Derives asset paths for shape enums as shape/, then a type folder, then the lowercase constant
 * name with hyphens.
 */
package net.fenbevo.donut.editor.model.enums

import java.util.Locale

interface ShapeEnum {
    val value: String
    val type: ShapeType
    fun getName(): String = (this as Enum<*>).name

    val assetName: String
        get() = "shape/${typeTag}/${getName().lowercase(Locale.ENGLISH).replace("_", "-")}"

    val typeTag: String
        get() = when (type) {
            // Both line types share one folder, so their patterns map to shape/line/.
            ShapeType.BOUNDARY_LINE, ShapeType.RELATIONSHIP_LINE -> "line"
            else -> type.name.lowercase(Locale.ENGLISH)
        }
}
