/*
 * Converts ListSlideDeliveryId constants to the hyphenated strings used in JSON, parses those
 * strings back, and gives each constant an Int field from ResourceErrorCode.
 */
@file:JvmName("ListSlideDeliveryIdExtKt")

package net.fenbevo.donut.snowdance.model.enums.pitch

import resources.ResourceErrorCode

val ListSlideDeliveryId.serializedName: String
    get() = when (this) {
        ListSlideDeliveryId.ONE_BY_ONE_DRILL_IN -> "one-by-one-drill-in"
        ListSlideDeliveryId.ONE_BY_ONE -> "one-by-one"
        ListSlideDeliveryId.ALL_AT_ONCE -> "all-at-once"
    }

/**
 * Only the exact lowercase hyphenated names match; "one_by_one" or "ONE-BY-ONE" gives null. The
 * else branch lets this compile even when a new constant has no case here.
 */
fun String.asListSlideDeliveryId(): ListSlideDeliveryId? = when (this) {
    "one-by-one-drill-in" -> ListSlideDeliveryId.ONE_BY_ONE_DRILL_IN
    "one-by-one" -> ListSlideDeliveryId.ONE_BY_ONE
    "all-at-once" -> ListSlideDeliveryId.ALL_AT_ONCE
    else -> null
}

val ListSlideDeliveryId.stringId: Int
    get() = when (this) {
        ListSlideDeliveryId.ONE_BY_ONE_DRILL_IN -> ResourceErrorCode.listDeliveryOneByOneDrillIn
        ListSlideDeliveryId.ONE_BY_ONE -> ResourceErrorCode.listDeliveryOneByOne
        ListSlideDeliveryId.ALL_AT_ONCE -> ResourceErrorCode.listDeliveryAllAtOnce
    }
