/*
 * Gson model of an order-status reply: a result code, a message and the order's numeric status
 * nested under order.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkOrderStatus(
        @SerializedName("_code")
        val code: Int,
        val order: Status,
        val msg: String
) {
    @Keep
    data class Status(
            val status: Int
    )
}
