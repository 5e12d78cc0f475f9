/*
 * Lists the arrow-start shapes, each exposing the thumbnail it shows through ShapeEnum; INHERITED
 * uses the Inherited thumbnail, and every other constant uses a font glyph.
 */
package net.fenbevo.donut.snowdance.model.enums

import com.google.gson.annotations.SerializedName

enum class ArrowBeginShape(
    override val thumbnail: ShapeThumbnail,
) : ShapeEnum {
    @SerializedName("inherited")
    INHERITED(Inherited),
    SPEARHEAD(FontIcon("\ue01c")),
    DOT(FontIcon("\ue018")),
    TRIANGLE(FontIcon("\ue01e")),
    SQUARE(FontIcon("\ue01d")),
    DIAMOND(FontIcon("\ue017")),
    HERRINGBONE(FontIcon("\ue019")),
    NONE(FontIcon("\ue01b")),
    DOUBLEARROW(FontIcon("\ue020")),
    ANTI_TRIANGLE(FontIcon("\ue01f")),
    ATTACHED(FontIcon("\ue016")),
    HOOK(FontIcon("\ue01a")),
}
