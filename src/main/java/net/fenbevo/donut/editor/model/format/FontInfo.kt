/*
 * Describes one font file variant: weight, italic flag, format, source paths.
 */
package net.fenbevo.donut.editor.model.format

data class FontInfo(
    val style: String,
    val weight: Int,
    val italic: Boolean,
    val src: String,
    val format: String,
    val previewSrc: String?,
)
