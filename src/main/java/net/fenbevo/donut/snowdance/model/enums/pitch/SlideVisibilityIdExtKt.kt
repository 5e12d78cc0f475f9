/*
 * Two-way mapping between SlideVisibilityId and its lowercase JSON names, plus one Int from
 * ResourceErrorCode per constant.
 */
@file:JvmName("SlideVisibilityIdExtKt")

package net.fenbevo.donut.snowdance.model.enums.pitch

import resources.ResourceErrorCode

val SlideVisibilityId.serializedName: String
    get() = when (this) {
        SlideVisibilityId.AUTO -> "auto"
        SlideVisibilityId.SHOW -> "show"
        SlideVisibilityId.SKIP -> "skip"
    }

/**
 * "auto" is also the name of ImagePositionType.AUTO; which constant it becomes depends only on
 * which parser is called.
 */
fun String.asSlideVisibilityId(): SlideVisibilityId? = when (this) {
    "auto" -> SlideVisibilityId.AUTO
    "show" -> SlideVisibilityId.SHOW
    "skip" -> SlideVisibilityId.SKIP
    else -> null
}

val SlideVisibilityId.stringId: Int
    get() = when (this) {
        SlideVisibilityId.AUTO -> ResourceErrorCode.slideVisibilityAuto
        SlideVisibilityId.SHOW -> ResourceErrorCode.slideVisibilityShow
        SlideVisibilityId.SKIP -> ResourceErrorCode.slideVisibilitySkip
    }
