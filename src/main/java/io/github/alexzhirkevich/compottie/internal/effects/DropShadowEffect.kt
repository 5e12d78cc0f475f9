/*
 * Effect entry chosen when polymorphic decoding meets the serial name "25"; its parameters arrive
 * as a list of sub-effects under ef, with optional name, match name and index.
 */
package io.github.alexzhirkevich.compottie.internal.effects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent en key leaves enabled true; a present one is decoded from an integer by
 * IntAsBooleanSerializer.
 */
@Serializable
@SerialName("25")
internal data class DropShadowEffect(
    @SerialName("ef")
    val effects: List<Effect>,
    @SerialName("nm")
    val name: String? = null,
    @SerialName("mn")
    val matchName: String? = null,
    @SerialName("ix")
    val index: Int? = null,
    @SerialName("en")
    @Serializable(with = IntAsBooleanSerializer::class)
    val enabled: Boolean = true,
) : PropertyGroup
