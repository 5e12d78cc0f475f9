/*
 * Reads one integer result, taken from the response's "_code" key.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FetchBenqStatusResult(
    @SerializedName("_code")
    val code: Int
)
