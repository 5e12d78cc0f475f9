package dao

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.Team

/**
 * The teams the user belongs to (table team), in their order.
 */
interface TeamDao {
    fun observeTeams(): Flow<List<Team>>

    suspend fun getAllTeams(): List<Team>

    suspend fun getTeam(id: String): Team?

    suspend fun replaceAll(teams: List<Team>)

    suspend fun delete(team: Team)

    suspend fun deleteAll()
}
