/*
 * Serializable invitee record in which only role is required; the other fields default to null
 * when absent.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SharingInviteeProfile (

    val role: Role,

    val inviteMethod: InviteMethod? = null,

    val fenbevoId: String? = null,

    val email: String? = null

)
