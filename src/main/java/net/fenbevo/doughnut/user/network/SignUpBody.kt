/*
 * Sign-up request body. Without explicit values, re_password copies password, phone is empty,
 * terms is true and newsletter is 0.
 */
package net.fenbevo.doughnut.user.network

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
