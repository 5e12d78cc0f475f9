/*
 * Decodes a response whose only field, url, is optional and is null when absent.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable

data class FetchFileSnapshotsUrl200Response (

    @SerialName(value = "url") val url: kotlin.String? = null

)
