/*
 * Gson model of a product-list reply: the products plus the _code result field.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class NetworkProducts(
        val products: List<NetworkProduct>,
        @SerializedName("_code")
        val code: Int
)
