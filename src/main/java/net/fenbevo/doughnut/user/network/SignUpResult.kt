/*
 * Gson model that carries only the numeric "_code" of a sign-up response.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SignUpResult(@SerializedName("_code") val code: Int)
