/*
 * Serializable response holding teammate limit, accepted and total invite counts as Doubles, each
 * null when absent.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetTeammatesCountResponse(
    val limit: Double? = null,
    val acceptCount: Double? = null,
    val totalInvites: Double? = null
)
