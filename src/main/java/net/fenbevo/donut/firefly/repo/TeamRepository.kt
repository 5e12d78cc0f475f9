/*
 * Keeps a local copy of the team list and wraps team operations on a remote api. fetchTeams pulls
 * two team listings in parallel, merges them, marks the current session user's teams as owned, and
 * replaces the stored rows. teamsFlow reads that stored copy. Single-team operations run on the IO
 * dispatcher and turn failures into a logged null or false rather than throwing.
 */
package net.fenbevo.donut.firefly.repo

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.firefly.data.local.model.Team
import net.fenbevo.donut.firefly.data.local.model.mergeTeams
import net.fenbevo.donut.firefly.data.remote.TeamApi
import net.fenbevo.donut.firefly.data.remote.model.TeamRole
import net.fenbevo.donut.firefly.data.local.dao.TeamDao

class TeamRepository(
    private val api: TeamApi,
    private val session: SessionRepository,
    private val dao: TeamDao
) : Loggable {
    val teamsFlow: Flow<List<Team>>
        get() = dao.observeTeams()

    /**
     * Returns the api's string result, or null after logging any exception.
     */
    suspend fun newTeam(name: String): String? {
        return try {
            withContext(Dispatchers.IO) {
                api.createTeam(name)
            }
        } catch (e: Exception) {
            logger.error("Failed to create new team: $name", e)
            null
        }
    }

    suspend fun fetchTeams(): List<Team> {
        return try {
            withContext(Dispatchers.IO) {
                // Both requests run at once. If either throws, awaitAll rethrows and the catch
                // below returns an empty list, leaving the stored rows untouched because the
                // delete comes later.
                val results = listOf(
                    async { api.listTeams() },
                    async { api.listTeamDetails() }
                ).awaitAll()
                // first() is the listTeams result and last() the listTeamDetails result, matching
                // the order of the list above; null entries are dropped before merging.
                var teams = mergeTeams(
                    results.first().filterNotNull(),
                    results.last().filterNotNull()
                )
                // The current user's own teams get the owner role.
                teams = teams.map {
                    if (it.isOwnedBy(session.fenbevoId)) {
                        it.copy(role = TeamRole.OWNER)
                    } else {
                        it
                    }
                }
                // Rows are replaced wholesale, so teams missing from the latest fetch also
                // disappear from the local store.
                dao.deleteAll()
                dao.insertAll(teams)
                teams
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error("Failed to list teams", e)
            listOf()
        }
    }

    suspend fun renameTeam(name: String, newName: String): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                api.renameTeam(name, newName)
            }
            true
        } catch (e: Throwable) {
            logger.error("Failed to rename team: $name", e)
            false
        }
    }

    suspend fun deleteTeam(name: String): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                api.deleteTeam(name)
            }
            true
        } catch (e: Throwable) {
            logger.error("Failed to delete team: $name", e)
            false
        }
    }

    suspend fun leaveTeam(name: String): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                // Nothing is sent to the api here.
            }
            true
        } catch (e: Throwable) {
            logger.error("Failed to leave team: $name", e)
            false
        }
    }
}
