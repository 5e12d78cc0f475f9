/*
 * Holds a summary's format: a color string, an optional shape and a width.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.SummaryShape

data class Summary(
    val color: String,
    val shape: SummaryShape?,
    val width: Int
)
