/*
 * Holds a branch line's color, optional shape and width as an immutable value.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.BranchShape

data class Branch(
    val color: String,
    val shape: BranchShape?,
    val width: Int,
)
