/*
 * Serializable item status with status, expiry time and gateway; missing fields take defaults,
 * status becoming "trial".
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ItemStatus(
    val status: String = "trial",
    val expireTime: Long = 0L,
    val gateway: String = ""
)
