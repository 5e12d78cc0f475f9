/*
 * Holds the JSON name and ResourceErrorCode mappings for ListSlideLayoutId, which
 * ListSlideLayoutIdTypeAdapter uses to read and write the enum.
 */
@file:JvmName("ListSlideLayoutIdExtKt")

package net.fenbevo.donut.snowdance.model.enums.pitch

import resources.ResourceErrorCode

val ListSlideLayoutId.serializedName: String
    get() = when (this) {
        ListSlideLayoutId.BRACE_LIST -> "brace-list"
        ListSlideLayoutId.BULLET_LIST -> "bullet-list"
        ListSlideLayoutId.LYRIC_LIST -> "lyric-list"
    }

/**
 * Checks the names in a different order from the enum, which changes nothing because each name is
 * distinct; unmatched input, including different case, gives null.
 */
fun String.asListSlideLayoutId(): ListSlideLayoutId? = when (this) {
    "bullet-list" -> ListSlideLayoutId.BULLET_LIST
    "lyric-list" -> ListSlideLayoutId.LYRIC_LIST
    "brace-list" -> ListSlideLayoutId.BRACE_LIST
    else -> null
}

val ListSlideLayoutId.stringId: Int
    get() = when (this) {
        ListSlideLayoutId.BRACE_LIST -> ResourceErrorCode.listLayoutBraceList
        ListSlideLayoutId.BULLET_LIST -> ResourceErrorCode.listLayoutBulletList
        ListSlideLayoutId.LYRIC_LIST -> ResourceErrorCode.listLayoutLyricList
    }
