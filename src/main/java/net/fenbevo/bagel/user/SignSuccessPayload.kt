/*
 * Serializable sign-in result: fullname and primary_email must be present but may be null, and the
 * last two fields may be left out.
 */
package net.fenbevo.bagel.user

import kotlinx.serialization.Serializable

@Serializable
data class SignSuccessPayload(
    val token: String,
    val user: String,
    val fullname: String?,
    val primary_email: String?,
    val signin_with: String? = null,
    val is_new_user: Boolean? = null,
)
