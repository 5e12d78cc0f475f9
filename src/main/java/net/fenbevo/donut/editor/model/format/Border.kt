/*
 * Immutable value holder for a border's color and width strings, an optional line pattern and two
 * flags.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.LinePattern

data class Border(
    val color: String,
    val width: String,
    val linePattern: LinePattern?,
    val isTreeTableCell: Boolean,
    val isBoundary: Boolean
)
