/*
 * Holds a callout's optional shape and its colour, compared by value.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.CalloutShape

data class Callout(
        val shape: CalloutShape?,
        val color: String,
)
