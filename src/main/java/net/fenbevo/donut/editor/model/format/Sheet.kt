/*
 * Holds one sheet's format settings as immutable values: a background string, a multi-line color
 * string and eight layout flags.
 */
package net.fenbevo.donut.editor.model.format

data class Sheet(
    val background: String,
    val isOverlap: Boolean,
    val isSupportBalance: Boolean,
    val isBalance: Boolean,
    val isFreePosition: Boolean,
    val multiLineColors: String,
    val isTapered: Boolean,
    val isMultiLineColorsEnabled: Boolean,
    val isAlignmentByLevelMode: Boolean,
    val isCompactLayoutMode: Boolean
)
