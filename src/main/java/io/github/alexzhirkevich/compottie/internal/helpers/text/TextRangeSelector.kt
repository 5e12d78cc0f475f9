/*
 * Deserializes a range selector from short JSON keys; start, end, offset and smoothness stay null
 * when absent, while shape and units fall back to Square and Percentage.
 */
package io.github.alexzhirkevich.compottie.internal.helpers.text

import animation.AnimatableFloat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class TextRangeSelector(
    @SerialName("sm")
    val smoothness: AnimatableFloat? = null,
    @SerialName("sh")
    val shape: TextShape = TextShape.Default,
    @SerialName("o")
    val offset: AnimatableFloat? = null,
    @SerialName("r")
    val units: TextRangeUnits = TextRangeUnits.Default,
    @SerialName("s")
    val start: AnimatableFloat? = null,
    @SerialName("e")
    val end: AnimatableFloat? = null,
)
