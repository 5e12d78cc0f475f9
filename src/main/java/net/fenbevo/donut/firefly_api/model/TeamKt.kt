/*
 * Converts server payloads and metadata into Team objects with defaults for absent data.
 */
@file:JvmName("TeamKt")

package net.fenbevo.donut.firefly_api.model

/**
 * Order follows list position; each team takes the first profile with its id, searched linearly.
 */
fun List<JoinedTeamPayload>.toTeams(
    profiles: List<TeamProfile>,
    credits: Map<String, TeamCredit>
) = mapIndexed { index, team ->
    val profile = profiles.firstOrNull { it.teamId == team.teamId }
    val credit = credits[team.teamId]
    // A team with no credit entry gets the free sheet limit of 3.
    val sheetLimit = credit?.sheetLimit ?: Team.FREE_PLAN_SHEET_LIMIT
    Team(
        id = team.teamId,
        name = team.name,
        order = index,
        creator = team.creator,
        imageUrl = team.imageUrl,
        createdTime = team.createdTime,
        modifiedTime = team.modifiedTime,
        expiredAt = profile?.expiredAt ?: "",
        role = team.role,
        plan = profile?.plan ?: TeamProfile.Plan.Team,
        status = profile?.status ?: TeamProfile.Status.Trialing,
        sheetLimit = sheetLimit,
        category = team.teamSpaces?.firstOrNull()?.spaceMetadata?.category
            ?: TeamSpaceMetadata.Category.Normal,
    )
}

/**
 * Only identity and time fields are set; role, plan and status keep their defaults.
 */
fun TeamMetadata.toTeam() =
    Team(
        id = teamId,
        name = name,
        creator = creator,
        createdTime = createdTime,
        modifiedTime = modifiedTime
    )
