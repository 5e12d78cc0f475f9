/*
 * Pairs an order hash with its network charge data.
 */
package net.fenbevo.doughnut.purchase.domain

import androidx.annotation.Keep
import net.fenbevo.doughnut.purchase.network.NetworkOrder

@Keep
data class Order(
    val hash: String,
    val charge: NetworkOrder.Charge
)
