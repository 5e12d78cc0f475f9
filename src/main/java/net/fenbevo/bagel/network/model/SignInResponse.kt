/*
 * Decodes a sign-in reply whose code comes from the JSON key _code and defaults to 0, while data
 * may be absent.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignInResponse(
    @SerialName("_code") val code: Int = 0,
    val data: UserInfo? = null,
)
