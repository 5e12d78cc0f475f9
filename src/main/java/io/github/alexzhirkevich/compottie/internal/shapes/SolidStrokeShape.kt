/*
 * Holds the decoded settings of a solid-color stroke. Width, color and opacity are animatable
 * values read through custom serializers, while cap, join, miter limit and the optional dash list
 * are fixed values.
 */
package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableColor
import animation.AnimatableColorSerializer
import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.defaultOpacity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Width "w" and color "c" are required. A missing cap or join falls back to Round, the miter limit
 * to 0 and the dashes to null.
 */
@Serializable
@SerialName("st")
internal class SolidStrokeShape(
    @SerialName("mn")
    val matchName: String? = null,
    @SerialName("nm")
    val name: String? = null,
    @SerialName("hd")
    val hidden: Boolean = false,
    @SerialName("lc")
    val lineCap: LineCap = LineCap.Round,
    @SerialName("lj")
    val lineJoin: LineJoin = LineJoin.Round,
    @SerialName("ml")
    val miterLimit: Float = 0f,
    @SerialName("o")
    @Serializable(with = AnimatableFloatSerializer::class)
    val opacity: AnimatableFloat = AnimatableFloat.defaultOpacity,
    @SerialName("w")
    @Serializable(with = AnimatableFloatSerializer::class)
    val width: AnimatableFloat,
    @SerialName("d")
    val dashes: List<Dash>? = null,
    @SerialName("c")
    @Serializable(with = AnimatableColorSerializer::class)
    val color: AnimatableColor
)
