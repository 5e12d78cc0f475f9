/*
 * Gson reply for an order-fees request: status from the "_code" key, the OrderFees result and an
 * optional message.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.fenbevo.donut.user.domain.OrderFees

@Keep
data class NetworkOrderFees(
    @SerializedName("_code")
    val code: Int,
    val order: OrderFees,
    val msg: String?
)
