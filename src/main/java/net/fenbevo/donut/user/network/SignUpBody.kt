/*
 * Sign-up request body; re_password defaults to password, so one password fills both fields.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class SignUpBody(
    val email: String,
    val password: String,
    val phone: String = "",
    val re_password: String = password,
    val terms: Boolean = true,
    val newsletter: Int = 0
)
