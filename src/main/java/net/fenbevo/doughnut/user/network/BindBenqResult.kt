/*
 * Maps the response's "_code" key to code, the only field it reads.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BindBenqResult(
    @SerializedName("_code")
    val code: Int
)
