/*
 * Sign-in reply; the status is read from the key "_code" and the user from "data".
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignInResponse(
    @SerializedName("_code")
    val code: Int,
    val data: UserInfo,
)
