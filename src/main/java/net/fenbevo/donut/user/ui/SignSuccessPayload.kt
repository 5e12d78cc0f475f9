/*
 * Holds the token and user fields returned after a successful sign-in.
 */
package net.fenbevo.donut.user.ui

import androidx.annotation.Keep

@Keep
data class SignSuccessPayload(
    val token: String,
    val user: String,
    val fullname: String?,
    val primary_email: String?
)
