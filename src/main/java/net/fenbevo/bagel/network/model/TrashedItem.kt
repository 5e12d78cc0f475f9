package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Item in trash
 */
@Serializable
data class TrashedItem(
    val metadata: TrashedItemMetadata,
    val trashedDate: String? = null,
    val trashedPayload: TrashedItemTrashedPayload? = null,
    val teamName: String? = null
)
