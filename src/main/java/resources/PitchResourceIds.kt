/*
 * Names the string resource ids of the presentation settings, with a Title entry per setting plus
 * one entry per option. Several options share one resource.
 */
package resources

import net.fenbevo.donut.R

/** String resources of the presentation (pitch) settings, under the names the settings' enums use. */
object PitchResourceIds {
    const val imagePositionTitle = R.string.pitch_image_position
    /**
     * Shares R.string.pitch_auto with slideVisibilityAuto, so changing that text changes both
     * settings' Auto option.
     */
    const val imagePositionAuto = R.string.pitch_auto
    /**
     * Top maps to the "above title" resource, and Bottom below maps to "below title".
     */
    const val imagePositionTop = R.string.pitch_image_above_title
    const val imagePositionBottom = R.string.pitch_image_below_title
    const val imagePositionLeft = R.string.pitch_image_left
    const val imagePositionRight = R.string.pitch_image_right
    const val imagePositionFull = R.string.pitch_image_full
    const val listSlideDeliveryTitle = R.string.pitch_list_slide_delivery
    const val listSlideDeliveryOneByOneDrillIn = R.string.pitch_delivery_one_by_one_drill_in
    const val listSlideDeliveryOneByOne = R.string.pitch_delivery_one_by_one
    const val listSlideDeliveryAllAtOnce = R.string.pitch_delivery_all_at_once
    const val listSlideLayoutTitle = R.string.pitch_list_slide_layout
    const val listSlideLayoutBraceList = R.string.pitch_layout_brace_list
    const val listSlideLayoutBulletList = R.string.pitch_layout_bullet_list
    const val listSlideLayoutLyricList = R.string.pitch_layout_lyric_list
    const val listSlideVisibilityTitle = R.string.pitch_list_slide
    const val slideVisibilityTitle = R.string.pitch_slide_visibility
    /**
     * Same resource as imagePositionAuto.
     */
    const val slideVisibilityAuto = R.string.pitch_auto
    const val slideVisibilityShow = R.string.pitch_visibility_show
    const val slideVisibilitySkip = R.string.pitch_visibility_skip
}
