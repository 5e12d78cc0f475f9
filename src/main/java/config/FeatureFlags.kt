package config

/**
 * The cloud drive's feature switches: which of the server's request forms the drive uses. All are
 * on: the server (stubs/server/firefly.py stands in for it) serves the newer forms (joined teams,
 * a team's spaces and trash, shared files by folder, the new invitations).
 */
object FeatureFlags {
    fun enabled() = true

    fun isFolderListingEnabled() = true

    fun isNewInvitationApiEnabled() = true

    fun isTeamTrashEnabled() = true

    fun isTeamSpacesEnabled() = true
}
