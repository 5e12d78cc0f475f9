/*
 * Supplies collaborator helpers: a fixed sample list, a hash-based pick among six avatar colors
 * that Collaborator uses as its default color, and a mapping from a UserProfile to a Collaborator.
 */
@file:JvmName("CollaboratorKt")

package net.fenbevo.donut.snowdance.model

import net.fenbevo.donut.firefly_api.model.UserProfile

/**
 * Nine entries that cycle three names and colors; none sets fenbevoId, and each explicit color
 * overrides the hash-based default.
 */
val fakeCollaborators = listOf(
    Collaborator(name = "AAA", color = "#FF0000"),
    Collaborator(name = "BBB", color = "#FFFF00"),
    Collaborator(name = "CCC", color = "#0000FF"),
    Collaborator(name = "AAA", color = "#FF0000"),
    Collaborator(name = "BBB", color = "#FFFF00"),
    Collaborator(name = "CCC", color = "#0000FF"),
    Collaborator(name = "AAA", color = "#FF0000"),
    Collaborator(name = "BBB", color = "#FFFF00"),
    Collaborator(name = "CCC", color = "#0000FF"),
)

private val avatarColorSet = listOf(
    "#E65244",
    "#FF9326",
    "#EED346",
    "#4CAF4E",
    "#4F69F6",
    "#4C49B7",
)

// Floor modulo keeps the index non-negative for negative hash codes.
internal fun getAvatarColor(fenbevoId: String): String {
    // For example, a hash of -7 gives -7 mod 6 = 5, which picks the last color, where % would give
    // -1 and fail.
    return avatarColorSet[fenbevoId.hashCode().mod(avatarColorSet.size)]
}

fun UserProfile.toCollaborator(): Collaborator {
    // color is not passed, so it comes from fenbevoId (the profile's user), role stays Viewer, and
    // a null avatar URL or email becomes an empty string.
    return Collaborator(
        name = this.name,
        fenbevoId = this.user,
        avatarUrl = this.avatarUrl ?: "",
        email = this.primaryEmail ?: "",
    )
}
