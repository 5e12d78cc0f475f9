/*
 * Serializable result of a Play purchase. accountHash and orderId are nullable, while products,
 * token and log are required.
 */
package net.fenbevo.donut.gp

import kotlinx.serialization.Serializable

@Serializable
class PlayReceipt(
    val handoff: String,
    val accountHash: String?,
    val products: List<String>,
    val purchased: Boolean,
    val token: String,
    val orderId: String?,
    val log: String
)
