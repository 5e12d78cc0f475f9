/*
 * Keeps team spaces in step between a remote API and a local DAO cache. Create and delete call the
 * API first and change the cache only after it returns, while rename changes only the remote side.
 * fetchSpaces replaces a team's cached list, and the list and flow getters read only the DAO, so
 * remote changes appear only after a fetch or create has stored them. Failures are logged and
 * returned as null or false, or swallowed, rather than thrown.
 */
package net.fenbevo.donut.firefly_api.repo

import config.FeatureFlags
import dao.TeamSpaceDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.Loggable
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly_api.model.TeamSpace
import net.fenbevo.donut.firefly_api.model.TeamSpaceMetadata
import net.fenbevo.donut.firefly_api.model.toTeamSpace
import net.fenbevo.donut.firefly_api.model.toTeamSpaces
import preset.PresetSpaceColor
import preset.PresetSpaceIcon
import remote.TeamSpaceApi

class TeamSpaceRepository(
    private val api: TeamSpaceApi,
    private val dao: TeamSpaceDao,
    private val session: SessionRepository,
) : Loggable {
    suspend fun newTeamSpace(teamId: String, name: String): TeamSpace? =
        try {
            withContext(Dispatchers.IO) {
                // New spaces are always created with Open visibility.
                val res = api.createSpace(teamId, name, TeamSpaceMetadata.Visibility.Open)
                val space = res.metadata.toTeamSpace()
                // If this insert throws, the space already exists remotely but the caller still
                // gets null.
                dao.insertSpaces(listOf(space))
                space
            }
        } catch (e: Exception) {
            logger.error("Failed to create new team: $name", e)
            null
        }

    suspend fun renameTeamSpace(spaceId: String, name: String): Boolean =
        runCatching {
            withContext(Dispatchers.IO) {
                // The cache is not touched, so a cached name stays stale until the next
                // fetchSpaces.
                api.renameSpace(spaceId, name)
            }
        }.onFailure {
            logger.error("Failed to rename team space: $spaceId", it)
        }.isSuccess

    suspend fun deleteTeamSpace(spaceId: String): Boolean =
        runCatching {
            withContext(Dispatchers.IO) {
                api.deleteSpace(spaceId)
                // Runs only after the API call returns, so a failed remote delete leaves the
                // cached row in place.
                dao.deleteSpace(spaceId)
            }
        }.onFailure {
            logger.error("Failed to delete team space: $spaceId", it)
        }.isSuccess

    suspend fun fetchSpaceMembersUrl(
        teamId: String,
        spaceId: String,
    ): String? = try {
        withContext(Dispatchers.IO) {
            api.fetchMembersUrl(teamId, spaceId).url
        }
    } catch (e: Exception) {
        logger.error("Failed to fetch space members url: $teamId", e)
        null
    }

    suspend fun fetchSpaceSettingsUrl(
        teamId: String,
        spaceId: String,
    ): String? = try {
        withContext(Dispatchers.IO) {
            api.fetchSettingsUrl(teamId, spaceId).url
        }
    } catch (e: Exception) {
        logger.error("Failed to fetch space settings url: $teamId", e)
        null
    }

    suspend fun fetchSpaces(teamId: String) {
        try {
            // Both branches replace everything cached for the team, so stale spaces are dropped.
            if (FeatureFlags.isTeamSpacesEnabled()) {
                val response = api.listJoinedSpaces(teamId)
                val spaces = response.teamSpaces.toTeamSpaces(session.fenbevoId)
                dao.replaceSpaces(teamId, spaces)
            } else {
                // A single preset space stands in for the team's spaces
                val preset = TeamSpace(
                    teamId,
                    teamId,
                    PresetSpaceIcon.value,
                    PresetSpaceColor.value,
                    category = TeamSpaceMetadata.Category.Preset,
                )
                dao.replaceSpaces(teamId, listOf(preset))
            }
        } catch (e: Throwable) {
            // Errors are logged at debug level only, and the cache keeps whatever it held before.
            logger.debug("Failed to fetch team spaces for $teamId", e)
        }
    }

    /**
     * A cache hit returns with no network call; on a miss, any API or insert failure yields null.
     */
    suspend fun fetchSpace(spaceId: String): TeamSpace? = dao.getSpace(spaceId) ?: runCatching {
        val response = api.getSpaceMetadata(spaceId)
        val space = response.spaceMetadata.toTeamSpace()
        dao.insertSpaces(listOf(space))
        space
    }.getOrNull()

    suspend fun getTeamSpaces() = dao.getTeamSpaces()

    /**
     * Emits only what the DAO holds, so it changes only after fetchSpaces or an insert writes
     * rows.
     */
    fun getTeamSpacesByTeamIdFlow(teamId: String) = dao.observeSpaces(teamId)
}
