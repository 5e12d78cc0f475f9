/*
 * Effect entry chosen when polymorphic decoding meets the serial name "29"; it holds its
 * sub-effects under ef plus optional name, match name and index.
 */
package io.github.alexzhirkevich.compottie.internal.effects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * enabled is read as an integer through IntAsBooleanSerializer and stays true when en is absent.
 */
@Serializable
@SerialName("29")
internal data class BlurEffect(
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
