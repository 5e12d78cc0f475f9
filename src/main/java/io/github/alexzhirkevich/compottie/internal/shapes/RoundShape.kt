/*
 * Describes a rounded-corners shape entry decoded with kotlinx.serialization, tagged "rd" as its
 * polymorphic type name.
 */
package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only radius has no default, so decoding fails when "r" is missing; the other keys may be
 * omitted.
 */
@Serializable
@SerialName("rd")
internal class RoundShape(
    @SerialName("mn")
    val matchName : String? = null,
    @SerialName("nm")
    val name: String? = null,
    @SerialName("hd")
    val hidden : Boolean = false,
    @SerialName("r")
    @Serializable(with = AnimatableFloatSerializer::class)
    val radius: AnimatableFloat
)
