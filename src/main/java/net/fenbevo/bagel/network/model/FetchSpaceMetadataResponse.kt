/*
 * Wraps a required spaceMetadata object, so decoding fails when that key is missing.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable

data class FetchSpaceMetadataResponse (

    @SerialName(value = "spaceMetadata") val spaceMetadata: TeamSpaceMetadata

)
