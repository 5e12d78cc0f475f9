/*
 * Reads only one field from the response: the integer stored under the "_code" key.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivateResult(
    @SerializedName("_code")
    val code: Int
)
