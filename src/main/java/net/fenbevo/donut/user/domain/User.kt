/*
 * Signed-in user record with a derived id and display name.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep

@Keep
data class User(
        val name: String,
        val user: String,
        val email: String,
        val token: String,
        val id: String,
        val isCn: Boolean
) {
    val fenbevoId: String get() = if (user.isEmpty()) name else user

    val displayName: String
        get() = if (name.contains("_fenbevo_")) {
            email.substringBefore("@")
        } else {
            name
        }
}
