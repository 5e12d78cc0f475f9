/*
 * Pairs an optional callout shape with its color as an immutable value.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.CalloutShape

data class Callout(
    val shape: CalloutShape?,
    val color: String,
)
