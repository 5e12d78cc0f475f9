/*
 * Serializable template record where only id is required; JSON that lacks id fails to decode.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
class NetworkCurrentTemplate(
    val id: String,
    val title: String = "",
    val thumbnailUrl: String? = null,
)
