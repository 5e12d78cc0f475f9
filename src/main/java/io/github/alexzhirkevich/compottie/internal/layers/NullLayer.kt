/*
 * Holds the same layer keys as ImageLayer except refId. kotlinx.serialization decodes these keys
 * and fills in a default for each one that is absent.
 */
package io.github.alexzhirkevich.compottie.internal.layers

import io.github.alexzhirkevich.compottie.internal.helpers.LottieBlendMode
import io.github.alexzhirkevich.compottie.internal.helpers.MatteMode
import io.github.alexzhirkevich.compottie.internal.helpers.Transform
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "3" selects this class when a polymorphic layer list is decoded. Every property
 * has a default, so an empty JSON object decodes with nullable fields null, hidden false and
 * timeStretch 1f. List elements still need a serializer for Any from the serializers module.
 */
@Serializable
@SerialName("3")
internal data class NullLayer(
    @SerialName("ks") val transform: Transform = Transform(),
    @SerialName("ao") val autoOrient: Boolean = false,
    @SerialName("ind") val index: Int? = null,
    @SerialName("bm") val blendMode: LottieBlendMode = LottieBlendMode.Normal,
    @SerialName("ip") val inPoint: Float? = null,
    @SerialName("op") val outPoint: Float? = null,
    @SerialName("st") val startTime: Float? = null,
    @SerialName("nm") val name: String? = null,
    @SerialName("sr") val timeStretch: Float = 1f,
    @SerialName("parent") val parent: Int? = null,
    @SerialName("tt") val matteMode: MatteMode? = null,
    @SerialName("tp") val matteParent: Int? = null,
    @SerialName("td") val matteDisplay: Boolean? = null,
    @SerialName("hd") val hidden: Boolean = false,
    @SerialName("masksProperties") val masksProperties: List<@Contextual Any>? = null,
    @SerialName("hasMask") val hasMask: Boolean? = null,
    @SerialName("ef") val effects: List<@Contextual Any> = emptyList()
)
