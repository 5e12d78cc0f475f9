/*
 * Pairs an order hash with its network charge data.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep
import net.fenbevo.donut.user.network.NetworkOrder

@Keep
data class Order(val hash: String, val charge: NetworkOrder.Charge)
