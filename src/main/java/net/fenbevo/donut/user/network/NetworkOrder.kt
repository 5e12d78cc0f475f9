/*
 * Gson model of an order-creation reply: the order hash, a result code with its message, and a
 * Charge holding the payment data for each channel.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkOrder(
        @SerializedName("order_hash")
        val hash: String,
        val charge: Charge,
        @SerializedName("_code")
        val code: Int,
        val msg: String

) {
    @Keep
    data class Charge(
            @SerializedName("wx_app")
            val wx_app: JsonObject,
            @SerializedName("alipay_app")
            val ali: String

    ) {
        /**
         * Turns the wx_app JSON object back into JSON text, so it has the same String form as ali.
         */
        val weChat: String
            get() = wx_app.toString()
    }
}
