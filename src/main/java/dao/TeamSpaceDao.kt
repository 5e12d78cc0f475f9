package dao

import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly_api.model.TeamSpace

/**
 * The spaces of the user's teams (table teamSpace), in their order.
 */
interface TeamSpaceDao {
    fun observeSpaces(teamId: String): Flow<List<TeamSpace>>

    suspend fun getTeamSpaces(): List<TeamSpace>

    suspend fun getSpace(spaceId: String): TeamSpace?

    suspend fun insertSpaces(spaces: List<TeamSpace>)

    suspend fun replaceSpaces(teamId: String, spaces: List<TeamSpace>)

    suspend fun deleteSpace(spaceId: String)
}
