/*
 * Bundles a sheet's format with an optional node format, which defaults to null.
 */
package net.fenbevo.doughnut.editor.model.format

data class FormatInfo(
    val sheet: Sheet,
    val node: Node? = null,
)
