package model

import kotlinx.serialization.Serializable

/** A member's role in a team, as the cloud server names it. */
@Serializable
enum class TeamRole { Owner, Admin, Member, Guest }

/** A personal team (the user's own works) or a shared one. */
@Serializable
enum class TeamType { Personal, Team }

@Serializable
enum class SpaceRole { Owner, Admin, Member }

/** The team's own space, or a space inside a team. */
@Serializable
enum class SpaceType { Team, Space }

/** A cloud team the signed-in user belongs to. */
data class Team(
    val id: String,
    val name: String,
    val type: TeamType,
    val role: TeamRole?,
    val avatar: String? = null,
    val creator: String = "",
    /** The plan the team holds, null when it holds none. */
    val plan: TeamPlan? = null,
)

/** A space of a team; its root folder has the space's id. */
data class Space(
    val id: String,
    val teamId: String,
    val name: String,
    val type: SpaceType,
    val role: SpaceRole?,
)

fun Team.isPersonal() = type == TeamType.Personal
