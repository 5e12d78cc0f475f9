/*
 * User name, optional user and email, and a token; Gson maps the fullname and primary_email keys
 * to name and email.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class UserInfo(
        @SerializedName("fullname") val name: String,
        val user: String?,
        @SerializedName("primary_email") val email: String?,
        val token: String
)
