/*
 * Lists the branch connection styles with their thumbnails; INHERITED uses Inherited and
 * ARROWED_CURVE uses Hide, while the rest use font glyphs.
 */
package net.fenbevo.donut.snowdance.model.enums

import com.google.gson.annotations.SerializedName

enum class BranchShape(
    override val thumbnail: ShapeThumbnail,
) : ShapeEnum {
    @SerializedName("inherited")
    INHERITED(Inherited),
    ROUNDED_ELBOW(FontIcon("\ue02b")),
    STRAIGHT(FontIcon("\ue02d")),
    CURVE(FontIcon("\ue02a")),
    FOLD(FontIcon("\ue02f")),
    ROUNDEDFOLD(FontIcon("\ue02c")),
    BIGHT(FontIcon("\ue02e")),
    ELBOW(FontIcon("\ue029")),
    ARROWED_CURVE(Hide),
}
