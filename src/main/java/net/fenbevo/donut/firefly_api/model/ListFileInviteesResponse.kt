/*
 * Gson model listing a shared file's owner profile separately from its invitee profiles.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListFileInviteesResponse(
    @SerializedName("owner")
    val owner: SharingInviteeProfile,
    @SerializedName("invitees")
    val invitees: List<SharingInviteeProfile>
)
