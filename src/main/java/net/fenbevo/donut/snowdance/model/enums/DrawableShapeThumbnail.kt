/*
 * A ShapeThumbnail that holds an Int drawable id, as FillPattern.SOLID uses with ResourceDrawable.
 */
package net.fenbevo.donut.snowdance.model.enums

data class DrawableShapeThumbnail(
    val id: Int,
) : ShapeThumbnail
