/*
 * Gson model of a user reply: fullname and primary_email map to name and email, alongside the
 * user, token, uid and result code fields.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkUser(
        @SerializedName("_code")
        val code: Int,
        @SerializedName("fullname")
        val name: String,
        val user: String,
        @SerializedName("primary_email")
        val email: String,
        val token: String,
        val uid: String
) {
    /**
     * An empty companion object, so companion extension functions can be declared for NetworkUser.
     */
    companion object
}
