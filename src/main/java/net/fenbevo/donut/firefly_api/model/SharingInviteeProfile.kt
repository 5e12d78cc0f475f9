/*
 * Describes someone a file is shared with: a required access role, optional contact details and
 * how they were invited, all bound to JSON keys for Gson.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class SharingInviteeProfile(
    @SerializedName("role")
    val role: FileMetadataAccessRole,

    @SerializedName("inviteMethod")
    val inviteMethod: InviteMethod? = null,

    @SerializedName("fenbevoId")
    val fenbevoId: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("avatarUrl")
    val avatarUrl: String? = null
) {
    /**
     * Each constant's SerializedName sets its JSON text, which value repeats.
     */
    enum class InviteMethod(val value: String) {
        @SerializedName("email")
        email("email"),

        @SerializedName("link")
        link("link"),

        @SerializedName("teammate")
        teammate( "teammate")
    }
}
