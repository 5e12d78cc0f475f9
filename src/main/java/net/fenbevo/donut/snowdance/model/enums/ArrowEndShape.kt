/*
 * Lists the arrow-end shapes with the same constants as ArrowBeginShape but their own font glyphs;
 * INHERITED uses the Inherited thumbnail.
 */
package net.fenbevo.donut.snowdance.model.enums

import com.google.gson.annotations.SerializedName

enum class ArrowEndShape(
    override val thumbnail: ShapeThumbnail,
) : ShapeEnum {
    @SerializedName("inherited")
    INHERITED(Inherited),
    SPEARHEAD(FontIcon("\ue117")),
    DOT(FontIcon("\ue113")),
    TRIANGLE(FontIcon("\ue119")),
    SQUARE(FontIcon("\ue118")),
    DIAMOND(FontIcon("\ue112")),
    HERRINGBONE(FontIcon("\ue114")),
    NONE(FontIcon("\ue116")),
    DOUBLEARROW(FontIcon("\ue11b")),
    ANTI_TRIANGLE(FontIcon("\ue11a")),
    ATTACHED(FontIcon("\ue111")),
    HOOK(FontIcon("\ue115")),
}
