package resources

import net.fenbevo.donut.R

/** String resources of the snowdance editor (messages and the presentation settings' labels), under the names its code uses. */
object ResourceErrorCode {
    const val decryptError = R.string.snowdance_decrypt_error
    const val restoringSnapshot = R.string.snowdance_restoring_snapshot
    const val fetchFailed = R.string.snowdance_fetch_failed
    /** An image too large to upload to the drive. */
    const val C4 = R.string.snowdance_image_too_large
    /** A file too large to upload to the drive. */
    const val A4 = R.string.snowdance_file_too_large
    const val imagePositionAuto = R.string.pitch_auto
    const val imagePositionAboveTitle = R.string.pitch_image_above_title
    const val imagePositionBelowTitle = R.string.pitch_image_below_title
    const val imagePositionLeft = R.string.pitch_image_left
    const val imagePositionRight = R.string.pitch_image_right
    const val imagePositionFull = R.string.pitch_image_full
    const val listDeliveryOneByOneDrillIn = R.string.pitch_delivery_one_by_one_drill_in
    const val listDeliveryOneByOne = R.string.pitch_delivery_one_by_one
    const val listDeliveryAllAtOnce = R.string.pitch_delivery_all_at_once
    const val listLayoutBraceList = R.string.pitch_layout_brace_list
    const val listLayoutBulletList = R.string.pitch_layout_bullet_list
    const val listLayoutLyricList = R.string.pitch_layout_lyric_list
    const val slideVisibilityAuto = R.string.pitch_auto
    const val slideVisibilityShow = R.string.pitch_visibility_show
    const val slideVisibilitySkip = R.string.pitch_visibility_skip
}
