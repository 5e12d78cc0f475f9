/*
 * Immutable value holding an index, a scale factor and integer x and y coordinates.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep

@Keep
data class SheetState(
        val index: Int,
        val scale: Float,
        val x: Int,
        val y: Int
)
