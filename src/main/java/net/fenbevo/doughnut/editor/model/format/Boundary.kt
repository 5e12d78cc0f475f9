/*
 * Holds a boundary's fill, shape, line style, width and line color as one immutable value.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.BoundaryLineShape
import net.fenbevo.doughnut.editor.model.enums.BoundaryShape

data class Boundary(
    val fillColor: String,
    val shape: BoundaryShape?,
    val lineShape: BoundaryLineShape?,
    val width: Int,
    val lineColor: String,
)
