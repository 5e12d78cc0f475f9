/*
 * Holds a branch's colour, optional shape and line width, compared by value.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.BranchShape

data class Branch(
        val color: String,
        val shape: BranchShape?,
        val width: Int,
)
