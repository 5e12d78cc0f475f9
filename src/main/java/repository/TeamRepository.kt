package repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import model.LicenseWrapper
import model.Team
import model.TeamType
import net.fenbevo.bagel.network.model.ListJoinedTeamsV2ResponseTeamsInner

/** The teams the user belongs to, and the one chosen on the home screen. */
class TeamRepository(private val users: UserRepository) {
    private val _teams = MutableStateFlow<List<Team>>(emptyList())
    private val _selectedTeam = MutableStateFlow<Team?>(null)
    val selectedTeam: StateFlow<Team?> = _selectedTeam.asStateFlow()

    fun teams(): Flow<List<Team>> = _teams.asStateFlow()

    fun findTeam(id: String?): Team? = _teams.value.firstOrNull { it.id == id }

    fun select(team: Team?) {
        _selectedTeam.value = team
    }

    /** Reloads the teams; the selection stays on the same team, or falls to the first (the personal one). */
    suspend fun refresh() {
        if (users.session.value == null) {
            _teams.value = emptyList()
            _selectedTeam.value = null
            return
        }
        val now = System.currentTimeMillis()
        val licenses = users.api.get("/drive/v1/license", LicenseWrapper.serializer()).xai.filter { it.isActive(now) }
        val teams = users.api.listJoinedTeams().teams.map { inner ->
            inner.toTeam().copy(plan = licenses.firstOrNull { it.teamId == inner.teamId || (it.teamId == null && inner.type == TeamType.Personal) }?.plan)
        }
        _teams.value = teams
        _selectedTeam.value = teams.firstOrNull { it.id == _selectedTeam.value?.id } ?: teams.firstOrNull()
    }

    /** The teams of the signed-in user ([userId]), read again. */
    suspend fun refreshTeams(userId: String) = refresh()

    suspend fun createTeam(name: String): Team {
        val metadata = users.api.createTeam(name).metadata
        refresh()
        return findTeam(metadata.teamId) ?: Team(metadata.teamId, metadata.name, metadata.type, null, metadata.imageUrl)
    }

    suspend fun rename(team: Team, name: String) {
        users.api.renameTeam(team.id, name)
        refresh()
    }

    suspend fun delete(team: Team) {
        users.api.deleteTeam(team.id)
        refresh()
    }

    /** Leaves a team; [fenbevoId] is the user who leaves (the signed-in one). */
    suspend fun leave(team: Team, fenbevoId: String?) {
        if (fenbevoId == null) return
        users.api.leaveTeam(team.id)
        refresh()
    }

    private fun ListJoinedTeamsV2ResponseTeamsInner.toTeam() = Team(teamId, name, type, role, imageUrl, creator)
}
