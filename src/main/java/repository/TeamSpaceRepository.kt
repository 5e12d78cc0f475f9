/*
 * Caches each team's spaces by team id in one state flow and keeps a separate selected space.
 * Observers load a team on their first subscription, and every change reloads that team from the
 * server.
 */
package repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import model.Space
import model.Team

/** The spaces of each team, and the one whose documents are shown. */
class TeamSpaceRepository(private val users: UserRepository) {
    private val spaces = MutableStateFlow<Map<String, List<Space>>>(emptyMap())
    private val _selectedSpace = MutableStateFlow<Space?>(null)
    val selectedSpace: StateFlow<Space?> = _selectedSpace.asStateFlow()

    /** A team's spaces, loaded when first asked for; no team, no spaces. */
    fun teamSpaces(team: Team?): Flow<List<Space>> {
        if (team == null) return flowOf(emptyList())
        // onStart fetches only for a team id not yet in the map, so later subscribers reuse the
        // cached list.
        return spaces.map { it[team.id] ?: emptyList() }.onStart { if (team.id !in spaces.value) refreshSpaces(team.id) }
    }

    /**
     * Searches every loaded team; the first match wins.
     */
    fun findSpace(id: String): Space? = spaces.value.values.flatten().firstOrNull { it.id == id }

    fun select(space: Space?) {
        _selectedSpace.value = space
    }

    suspend fun refreshSpaces(teamId: String) {
        val list = users.api.listSpaces(teamId).teamSpaces.map { Space(it.spaceId, it.teamId, it.name, it.type, it.role) }
        // Replaces only this team's list and leaves the other teams as they are.
        spaces.update { it + (teamId to list) }
    }

    suspend fun newSpace(team: Team, name: String) {
        users.api.createSpace(team.id, name)
        refreshSpaces(team.id)
    }

    suspend fun delete(space: Space) {
        users.api.deleteSpace(space.id)
        // Clears the selection before the reload when it was the deleted space.
        if (_selectedSpace.value?.id == space.id) _selectedSpace.value = null
        refreshSpaces(space.teamId)
    }
}
