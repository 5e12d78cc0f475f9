/*
 * Immutable inset amounts for four edges, each defaulting to zero.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.annotation.Keep

@Keep
data class ViewportInsets(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
)
