/*
 * Activation response; only the _code field is read, into code.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivateResult(
    @SerializedName("_code")
    val code: Int
)
