/*
 * Serializable wrapper around one required profile; decoding throws if the JSON lacks the profile
 * field.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetUserBaseAccountProfileResponse(
    val profile: UserBaseAccountProfile
)
