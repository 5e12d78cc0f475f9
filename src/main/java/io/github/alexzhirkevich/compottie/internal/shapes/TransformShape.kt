/*
 * Holds a shape group's animatable transform. Anchor, position and scale are vectors, and
 * rotation, opacity, skew and skew axis are single floats, each decoded by its matching custom
 * serializer. Every property has a default, mostly shared constants from the animation package, so
 * an empty JSON object still decodes.
 */
package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.AnimatableVector
import animation.AnimatableVectorSerializer
import animation.defaultAnchor
import animation.defaultOpacity
import animation.defaultPosition
import animation.defaultRotation
import animation.defaultScale
import animation.defaultSkew
import animation.defaultSkewAxis
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The per-axis rotations "rx", "ry" and "rz" are the only animatable properties left null when
 * absent. Rotation "r" is a separate value with its own default.
 */
@Serializable
@SerialName("tr")
internal class TransformShape(
    @SerialName("mn")
    val matchName: String? = null,
    @SerialName("nm")
    val name: String? = null,
    @SerialName("hd")
    val hidden: Boolean = false,
    @SerialName("a")
    @Serializable(with = AnimatableVectorSerializer::class)
    val anchor: AnimatableVector = AnimatableVector.defaultAnchor,
    @SerialName("p")
    @Serializable(with = AnimatableVectorSerializer::class)
    val position: AnimatableVector = AnimatableVector.defaultPosition,
    @SerialName("s")
    @Serializable(with = AnimatableVectorSerializer::class)
    val scale: AnimatableVector = AnimatableVector.defaultScale,
    @SerialName("r")
    @Serializable(with = AnimatableFloatSerializer::class)
    val rotation: AnimatableFloat = AnimatableFloat.defaultRotation,
    @SerialName("rx")
    @Serializable(with = AnimatableFloatSerializer::class)
    val rotationX: AnimatableFloat? = null,
    @SerialName("ry")
    @Serializable(with = AnimatableFloatSerializer::class)
    val rotationY: AnimatableFloat? = null,
    @SerialName("rz")
    @Serializable(with = AnimatableFloatSerializer::class)
    val rotationZ: AnimatableFloat? = null,
    @SerialName("o")
    @Serializable(with = AnimatableFloatSerializer::class)
    val opacity: AnimatableFloat = AnimatableFloat.defaultOpacity,
    @SerialName("sk")
    @Serializable(with = AnimatableFloatSerializer::class)
    val skew: AnimatableFloat = AnimatableFloat.defaultSkew,
    @SerialName("sa")
    @Serializable(with = AnimatableFloatSerializer::class)
    val skewAxis: AnimatableFloat = AnimatableFloat.defaultSkewAxis
)
