/*
 * Converts server payloads into TeamSpace values for the UI. toTeamSpace maps bare metadata, while
 * toTeamSpaces maps the joined-space list, records each entry's list position as its order and
 * gives preset spaces a local label and icon. In both paths, missing optional fields become empty
 * strings or the Normal category.
 */
@file:JvmName("TeamSpaceKt")

package net.fenbevo.donut.firefly_api.model

import net.fenbevo.donut.R

/**
 * Fields absent from metadata keep the TeamSpace defaults: role Owner, not starred, order 0 and no
 * resource ids, so title falls back to name.
 */
fun TeamSpaceMetadata.toTeamSpace() = TeamSpace(
    spaceId = spaceId,
    teamId = teamId,
    creator = creator,
    name = name,
    type = type,
    createdTime = createdTime ?: "",
    modifiedTime = modifiedTime ?: "",
    category = category ?: TeamSpaceMetadata.Category.Normal,
    visibility = visibility,
    imageUrl = imageUrl ?: "",
)

fun List<JoinedTeamSpacePayload>.toTeamSpaces(
    myFenbevoId: String,
): List<TeamSpace> {
    return this.mapIndexed { index, it ->
        TeamSpace(
            spaceId = it.spaceId,
            teamId = it.teamId,
            order = index,
            creator = it.spaceMetadata.creator,
            name = it.spaceMetadata.name,
            type = it.spaceMetadata.type,
            role = it.role ?: TeamRole.Owner,
            starred = it.starred ?: false,
            joinedTime = it.joinedTime,
            createdTime = it.spaceMetadata.createdTime ?: "",
            modifiedTime = it.spaceMetadata.modifiedTime ?: "",
            imageUrl = it.spaceMetadata.imageUrl ?: "",
            category = it.spaceMetadata.category
                ?: TeamSpaceMetadata.Category.Normal,
            visibility = it.spaceMetadata.visibility,
        ).also { space ->
            // Preset spaces get a local name and icon, depending on whether they belong to the user.
            if (space.category == TeamSpaceMetadata.Category.Preset) {
                // A preset whose teamId equals myFenbevoId is the user's own space and gets the
                // local-space label; any other preset gets the show label.
                if (space.teamId == myFenbevoId) {
                    space.nameRes = R.string.my_local_space
                    space.iconRes = R.drawable.ic_myspace_outline
                } else {
                    space.nameRes = R.string.fenbevo_show
                    space.iconRes = R.drawable.ic_xmindshow_outline
                }
            }
        }
    }
}
