/*
 * Lists the fill patterns, each with one thumbnail for grid cells and one for list items. Every
 * font-glyph pattern supplies two icons, while the others reuse the cell thumbnail in lists.
 */
package net.fenbevo.donut.snowdance.model.enums

import resources.ResourceDrawable
import resources.ResourceErrorCode

import com.google.gson.annotations.SerializedName

enum class FillPattern(
    val inCell: ShapeThumbnail,
    val inListItem: ShapeThumbnail = inCell,
) {
    @SerializedName("inherited")
    INHERITED(Inherited),
    NONE(TextShapeThumbnail(ResourceErrorCode.noFillIcon)),
    MULTIPLE(Multiple.thumbnail),
    SOLID(DrawableShapeThumbnail(ResourceDrawable.solidFillDrawable)),
    SOLID_HAND_DRAWN(FontIcon("\ue0c5"), FontIcon("\ue0c6")),
    HACHURE(FontIcon("\ue0c7"), FontIcon("\ue0c8")),
    HACHURE_LEFT_HAND(Hide),
    HACHURE_THIN(FontIcon("\ue0c9"), FontIcon("\ue0ca")),
    CROSSING(FontIcon("\ue0cb"), FontIcon("\ue0cc")),
    CROSSING_THIN(FontIcon("\ue0cd"), FontIcon("\ue0ce")),
}
