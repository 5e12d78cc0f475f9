/*
 * Benq bind response carrying only the server's _code value.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BindBenqResult(
    @SerializedName("_code")
    val code: Int
)
