/*
 * Describes how a summary is drawn: color, optional shape and width.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.SummaryShape

data class Summary (
    val color: String,
    val shape: SummaryShape?,
    val width: Int,
)
