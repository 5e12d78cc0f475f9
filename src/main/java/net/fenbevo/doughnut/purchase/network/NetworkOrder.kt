/*
 * Models the reply to an order request. It holds the order hash, a status code, a message and the
 * payment data for two channels.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class NetworkOrder(
    @SerializedName("order_hash") val hash: String,
    val charge: Charge,
    @SerializedName("_code") val code: Int,
    val msg: String
) {
    /**
     * Holds payment data per channel: the Alipay entry is one string, while WeChat needs the
     * structured fields below.
     */
    @Keep
    data class Charge(
        @SerializedName("wx_app") val weChat: WeChat,
        @SerializedName("alipay_app") val ali: String
    ) {
        /**
         * Property names map to the lowercase JSON keys such as appid, prepayid and noncestr. The
         * timestamp stays a string as received.
         */
        @Keep
        data class WeChat(
            @SerializedName("appid")
            val appId: String,
            @SerializedName("prepayid")
            val prepayId: String,
            @SerializedName("package")
            val packageValue: String,
            val timestamp: String,
            @SerializedName("partnerid")
            val partnerId: String,
            @SerializedName("noncestr")
            val nonceStr: String,
            val sign: String
        )
    }
}
