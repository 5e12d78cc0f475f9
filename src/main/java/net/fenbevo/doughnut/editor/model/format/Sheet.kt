/*
 * Holds sheet-wide settings for background, overlap, balance, free positioning, tapering and
 * multi-line colors.
 */
package net.fenbevo.doughnut.editor.model.format

data class Sheet (
    val background: String,
    val isOverlap: Boolean,
    val isSupportBalance: Boolean,
    val isBalance: Boolean,
    val isFreePosition: Boolean,
    val multiLineColors: String,
    val isTapered: Boolean,
    val isMultiLineColorsEnabled: Boolean,
)
