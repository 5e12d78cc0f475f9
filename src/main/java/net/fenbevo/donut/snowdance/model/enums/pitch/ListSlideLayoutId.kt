/*
 * Three list layout constants, written to JSON as hyphenated names.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

enum class ListSlideLayoutId {
    BRACE_LIST,
    BULLET_LIST,
    LYRIC_LIST
}
