/*
 * Serializable Huawei in-app order request naming a product, with optional team and promotion IDs.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HuaweiIapOrderBody(
    val productId: String,
    val teamId: String? = null,
    val promotionId: String? = null
)
