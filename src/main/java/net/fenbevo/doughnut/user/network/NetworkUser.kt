/*
 * Gson model of a user as the server returns it, mapping "_code", "fullname" and "primary_email"
 * onto code, name and email, next to token and uid.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class NetworkUser(
        @SerializedName("_code") val code: Int,
        @SerializedName("fullname") val name: String,
        @SerializedName("primary_email") val email: String,
        val token: String,
        val uid: String
) {
    /**
     * The empty companion object lets companion extension functions be declared for NetworkUser.
     */
    companion object
}
