/*
 * Carries plain values that describe a pitch topic: its id and level, title length, child count,
 * whether it has an image and where it is placed, and the visibility, delivery and layout settings
 * of its slides.
 */
package net.fenbevo.donut.editor.model.format

import androidx.annotation.Keep
import net.fenbevo.donut.editor.model.enums.PitchImagePositionType
import net.fenbevo.donut.editor.model.enums.PitchListSlideDeliveryId
import net.fenbevo.donut.editor.model.enums.PitchListSlideLayoutId
import net.fenbevo.donut.editor.model.enums.PitchListSlideVisibilityId
import net.fenbevo.donut.editor.model.enums.PitchSummarySlideVisibilityId
import net.fenbevo.donut.editor.model.enums.PitchTopicLevel
import net.fenbevo.donut.editor.model.enums.PitchTopicSlideVisibilityId

@Keep
data class PitchInfo(
    val topicId: String?,
    val topicLevel: PitchTopicLevel?,
    val topicTitleLength: Int,
    val summarySlideVisibility: PitchSummarySlideVisibilityId?,
    val topicSlideVisibility: PitchTopicSlideVisibilityId?,
    val hasImage: Boolean,
    val topicSlideImagePlacement: PitchImagePositionType?,
    val childrenSize: Int,
    val listSlideVisibility: PitchListSlideVisibilityId?,
    val listSlideDelivery: PitchListSlideDeliveryId?,
    val listSlideLayout: PitchListSlideLayoutId?,
)
