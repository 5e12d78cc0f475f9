/*
 * Wraps the single offer Gson reads from the JSON key "offers".
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PaywallDOfferResponseData(
    @SerializedName("offers")
    val offer: PaywallDOffer
)
