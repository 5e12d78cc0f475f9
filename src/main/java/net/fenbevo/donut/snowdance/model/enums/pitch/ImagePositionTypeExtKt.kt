/*
 * Maps each ImagePositionType constant to its camel-case JSON name and to an Int field of
 * ResourceErrorCode, and parses the name back. serializedName and asImagePositionType are
 * inverses, so any written name reads back as the same constant. The JvmName annotation fixes the
 * Java class name that holds these top-level members.
 */
@file:JvmName("ImagePositionTypeExtKt")

package net.fenbevo.donut.snowdance.model.enums.pitch

import resources.ResourceErrorCode

val ImagePositionType.serializedName: String
    get() = when (this) {
        ImagePositionType.AUTO -> "auto"
        ImagePositionType.ABOVE_TITLE -> "aboveTitle"
        ImagePositionType.BELOW_TITLE -> "belowTitle"
        ImagePositionType.LEFT -> "left"
        ImagePositionType.RIGHT -> "right"
        ImagePositionType.FULL -> "full"
    }

/**
 * Matching is exact and case-sensitive, so "AboveTitle" or any unlisted text gives null. Because
 * of the else branch, a newly added constant left out here still compiles, unlike the two
 * exhaustive getters.
 */
fun String.asImagePositionType(): ImagePositionType? = when (this) {
    "auto" -> ImagePositionType.AUTO
    "aboveTitle" -> ImagePositionType.ABOVE_TITLE
    "belowTitle" -> ImagePositionType.BELOW_TITLE
    "left" -> ImagePositionType.LEFT
    "right" -> ImagePositionType.RIGHT
    "full" -> ImagePositionType.FULL
    else -> null
}

val ImagePositionType.stringId: Int
    get() = when (this) {
        ImagePositionType.AUTO -> ResourceErrorCode.imagePositionAuto
        ImagePositionType.ABOVE_TITLE -> ResourceErrorCode.imagePositionAboveTitle
        ImagePositionType.BELOW_TITLE -> ResourceErrorCode.imagePositionBelowTitle
        ImagePositionType.LEFT -> ResourceErrorCode.imagePositionLeft
        ImagePositionType.RIGHT -> ResourceErrorCode.imagePositionRight
        ImagePositionType.FULL -> ResourceErrorCode.imagePositionFull
    }
