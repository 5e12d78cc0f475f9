/*
 * Decodes one layer record with kotlinx.serialization by mapping each short JSON key to a typed
 * property. When a key is missing, the property's default is used: timeStretch becomes 1f and
 * effects becomes an empty list.
 */
package io.github.alexzhirkevich.compottie.internal.layers

import io.github.alexzhirkevich.compottie.internal.helpers.LottieBlendMode
import io.github.alexzhirkevich.compottie.internal.helpers.MatteMode
import io.github.alexzhirkevich.compottie.internal.helpers.Transform
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("2")
internal data class ImageLayer(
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
    @SerialName("hasMask") val hasMask : Boolean? = null,
    @SerialName("ef") val effects : List<@Contextual Any> = emptyList(),

    @SerialName("refId") val refId : String
)
