/*
 * Lists the boundary shapes with their thumbnails; INHERITED uses Inherited, and each other
 * constant uses a font glyph.
 */
package net.fenbevo.donut.snowdance.model.enums

import com.google.gson.annotations.SerializedName

enum class BoundaryShape(
    override val thumbnail: ShapeThumbnail,
) : ShapeEnum {
    @SerializedName("inherited")
    INHERITED(Inherited),
    RECT(FontIcon("\ue023")),
    ROUNDED_RECT(FontIcon("\ue028")),
    SCALLOPS(FontIcon("\ue024")),
    WAVES(FontIcon("\ue0b8")),
    TENSION(FontIcon("\ue027")),
    POLYGON(FontIcon("\ue022")),
    ROUNDED_POLYGON(FontIcon("\ue026")),
    FOCUS(FontIcon("\ue021")),
    CROSS(FontIcon("\ue0b9")),
}
