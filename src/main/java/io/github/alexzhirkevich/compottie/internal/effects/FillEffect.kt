/*
 * Effect entry chosen when polymorphic decoding meets the serial name "21"; it keeps its
 * sub-effects under ef together with optional name, match name and index.
 */
package io.github.alexzhirkevich.compottie.internal.effects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * enabled defaults to true unless en is present, in which case IntAsBooleanSerializer maps its
 * integer value.
 */
@Serializable
@SerialName("21")
internal data class FillEffect(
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
