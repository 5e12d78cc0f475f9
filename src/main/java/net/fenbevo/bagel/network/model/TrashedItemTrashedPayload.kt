package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Trashed payload details
 */
@Serializable
data class TrashedItemTrashedPayload(
    val trashedUser: String? = null
)
