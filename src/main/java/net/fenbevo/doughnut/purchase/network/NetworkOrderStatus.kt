/*
 * Models an order status reply, whose numeric status sits inside a nested order object.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class NetworkOrderStatus(
    @SerializedName("_code") val code: Int,
    val order: Status,
    val msg: String
) {
    @Keep
    data class Status(
        val status: Int
    )
}
