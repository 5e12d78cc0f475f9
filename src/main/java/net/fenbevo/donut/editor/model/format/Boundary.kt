/*
 * Holds the look of a boundary: fill and line colours, optional area and outline shapes, and a
 * line width.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.BoundaryLineShape
import net.fenbevo.donut.editor.model.enums.BoundaryShape

data class Boundary(
        val fillColor: String,
        val shape: BoundaryShape?,
        val lineShape: BoundaryLineShape?,
        val width: Int,
        val lineColor: String,
)
