/*
 * Holds a credit record decoded by Gson: total and remaining amounts as BigDecimal, expiry as an
 * unparsed string, and a credit type.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class CreditPayload(
    @SerializedName("total")
    val total: BigDecimal? = null,

    @SerializedName("remainder")
    val remainder: BigDecimal? = null,

    @SerializedName("expiredAt")
    val expiredAt: String? = null,

    @SerializedName("type")
    val type: Type? = null
) {
    /**
     * Values: granted,purchased,free,trialing
     */
    enum class Type(val value: String) {
        /**
         * Gson matches the SerializedName string, not the constant name; an unknown string decodes
         * to null.
         */
        @SerializedName(value = "granted")
        Granted("granted"),

        @SerializedName(value = "purchased")
        Purchased("purchased"),

        @SerializedName(value = "free")
        Free("free"),

        @SerializedName(value = "trialing")
        Trialing("trialing");
    }
}
