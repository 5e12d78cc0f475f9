/*
 * Names the colored parts whose labels ColorLabelExt turns into string ids.
 */
package net.fenbevo.donut.snowdance.model.enums

enum class ColorLabel {
    BACKGROUND, FILL, TOPIC_BRANCH, TOPIC_BORDER, BORDER, IMAGE_BORDER, SUMMARY_LINE, TEXT
}
