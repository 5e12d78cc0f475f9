/*
 * An Asset that nests a list of layers under an id and optional name, read from the keys id, nm
 * and layers.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PrecompositionAsset(
    @SerialName("id") override val id: String,
    @SerialName("nm") override val nm: String? = null,
    @SerialName("layers") val layers: List<Layer>,
) : Asset
