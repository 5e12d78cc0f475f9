/*
 * Serializable user profile whose optional fields map to snake_case serialized names through
 * SerialName.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without a user key; missing optional keys decode as null.
 */
@Serializable
data class UserProfile(
    val user: String,
    @SerialName("last_name")
    val lastName: String? = null,
    @SerialName("first_name")
    val firstName: String? = null,
    @SerialName("full_name")
    val fullName: String? = null,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    @SerialName("primary_email")
    val primaryEmail: String? = null
)
