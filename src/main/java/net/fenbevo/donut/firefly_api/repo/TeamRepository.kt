/*
 * Keeps a local team cache in step with the remote team-space API and exposes it to callers.
 * fetchTeams asks for the teams list and the team profiles in parallel, merges them into Team
 * objects and replaces the whole cache with the result. Delete and leave change the cache only
 * after the remote call succeeds. Reads come from the dao, and getTeam falls back to the API on a
 * cache miss. Network and dao work runs on Dispatchers.IO, and most methods log a failure and
 * return null or false.
 */
package net.fenbevo.donut.firefly_api.repo

import config.FeatureFlags
import dao.TeamDao
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import app.common.Loggable
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly_api.model.GetTeamProfilesResponse
import net.fenbevo.donut.firefly_api.model.ListJoinedTeamsResponse
import net.fenbevo.donut.firefly_api.model.RemoveTeammateRequest
import net.fenbevo.donut.firefly_api.model.Team
import net.fenbevo.donut.firefly_api.model.toTeam
import net.fenbevo.donut.firefly_api.model.toTeams
import remote.TeamSpaceApi

class TeamRepository(
    private val api: TeamSpaceApi,
    private val session: SessionRepository,
    private val dao: TeamDao,
) : Loggable {

    /**
     * A custom getter, so every read calls observeTeams again instead of holding one stored flow.
     */
    val teamsFlow
        get() = dao.observeTeams()

    suspend fun fetchTeams() {
        // runCatching catches every Throwable; a coroutine cancellation is passed on, the rest is
        // logged.
        runCatching {
            fetchTeamsUnsafe()
        }.onFailure {
            if (it is CancellationException) throw it
            logger.error("Failed to fetch teams", it)
        }
    }

    /**
     * Throws on any failure. Both requests start together, and awaitAll fails as soon as either
     * one fails, so replaceAll is never reached and the cache keeps its previous contents.
     */
    suspend fun fetchTeamsUnsafe() {
        withContext(Dispatchers.IO) {
            val joinedTeamsResponse =
                async {
                    // The flag only picks the endpoint; the result of either call is cast to
                    // ListJoinedTeamsResponse below.
                    if (FeatureFlags.enabled()) {
                        api.listJoinedTeams()
                    } else {
                        api.listTeams()
                    }
                }
            val teamProfilesResponse = async { api.getTeamProfiles() }
            // awaitAll returns a list typed by the common supertype, so each element is cast back
            // to its response type.
            val (joinedTeamsRes, teamProfilesRes) = awaitAll(joinedTeamsResponse, teamProfilesResponse)
            val joinedTeams = (joinedTeamsRes as ListJoinedTeamsResponse).teams
            val teamProfilesRaw = teamProfilesRes as GetTeamProfilesResponse
            val teams =
                joinedTeams
                    .toTeams(
                        teamProfilesRaw.profiles,
                        teamProfilesRaw.credits,
                    ).map {
                        if (it.isMyWorks(session.fenbevoId)) {
                            // My Works always gets its fixed name and icon (Team.isMyWorks reads the name)
                            it.copy(nameRes = R.string.teamspace_my_works, iconRes = R.drawable.ic_menu_fenbevo_cloud)
                        } else {
                            it
                        }
                    }
            // Replaces the entire cache in one call, so teams missing from this response are
            // removed locally.
            dao.replaceAll(teams)
        }
    }

    suspend fun fetchTeamSettingsUrl(teamId: String): String? =
        try {
            withContext(Dispatchers.IO) {
                api.fetchTeamSettingsUrl(teamId).url
            }
        } catch (e: Exception) {
            logger.error("Failed to fetch team settings url: $teamId", e)
            null
        }

    suspend fun fetchTeamMembersUrl(teamId: String): String? =
        try {
            withContext(Dispatchers.IO) {
                api.fetchTeamMembersUrl(teamId).url
            }
        } catch (e: Exception) {
            logger.error("Failed to fetch team members url: $teamId", e)
            null
        }

    /**
     * The created team is returned but not written to the dao; it reaches the cache on the next
     * fetchTeams.
     */
    suspend fun newTeam(name: String): Team? =
        try {
            withContext(Dispatchers.IO) {
                api.createTeam(name).metadata.toTeam()
            }
        } catch (e: Exception) {
            logger.error("Failed to create new team: $name", e)
            null
        }

    /**
     * Returns true only if the API call returns without throwing; the cached name is not changed
     * here.
     */
    suspend fun renameTeam(
        teamId: String,
        name: String,
    ): Boolean =
        runCatching {
            withContext(Dispatchers.IO) {
                api.renameTeam(teamId, name)
            }
        }.onFailure {
            logger.error("Failed to rename team: $teamId", it)
        }.isSuccess

    suspend fun deleteTeam(teamId: String): Boolean =
        runCatching {
            withContext(Dispatchers.IO) {
                api.deleteTeam(teamId)
                // Runs only after the remote delete returns, so a failed API call leaves the local
                // row in place; the Team passed in is built from the id alone.
                dao.delete(Team(teamId))
            }
        }.onFailure {
            logger.error("Failed to delete team: $teamId", it)
        }.isSuccess

    suspend fun leaveTeam(teamId: String): Boolean =
        runCatching {
            withContext(Dispatchers.IO) {
                // Removes the signed-in user, identified by session.fenbevoId, from the team's
                // members.
                api.removeTeammate(teamId, RemoveTeammateRequest(session.fenbevoId))
                dao.delete(Team(teamId))
            }
        }.onFailure {
            logger.error("Failed to leave team: $teamId", it)
        }.isSuccess

    suspend fun getTeams() = dao.getAllTeams()

    /**
     * Cache first; on a miss the API result is returned but not stored, and any API failure gives
     * null.
     */
    suspend fun getTeam(id: String) = dao.getTeam(id) ?: runCatching { api.getTeam(id).team.toTeam() }.getOrNull()

    suspend fun clearTeams() {
        // Failures from deleteAll are dropped without a log entry, unlike the other methods.
        runCatching { dao.deleteAll() }
    }
}
