package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly_api.model.Team
import net.fenbevo.donut.firefly_api.repo.TeamRepository

/**
 * The user's teams and the one the drive shows.
 */
class TeamViewModel(
    private val repo: TeamRepository,
    private val session: SessionRepository,
    private val firefly: FireflyClient,
) : ViewModel() {
    val teamsFlow = repo.teamsFlow

    var current by mutableStateOf<Team?>(null)
        private set

    var isActionsMenuVisible by mutableStateOf(false)
        private set

    /**
     * Fetches the teams; the team shown stays where it still is, else the drive goes to the top of
     * the first (My Works).
     */
    suspend fun refresh() {
        repo.fetchTeams()
        val teams = repo.getTeams()
        val team = teams.firstOrNull { it.id == current?.id } ?: teams.firstOrNull()
        if (team?.id != current?.id && team != null) firefly.openFolderPath(listOf(team.id))
        current = team
    }

    fun currentTeam(): Team? = current

    suspend fun findTeam(id: String?): Team? = id?.let { repo.getTeam(it) }

    fun selectTeam(team: Team) {
        current = team
    }

    /** Shows another team, from its top. */
    fun openTeam(team: Team) {
        current = team
        firefly.openFolderPath(listOf(team.id))
    }

    fun isOwner(team: Team) = team.isMyTeam(session.fenbevoId)

    suspend fun newTeam(name: String): Team? = repo.newTeam(name)?.also {
        repo.fetchTeams()
        current = repo.getTeam(it.id) ?: it
        firefly.openFolderPath(listOf(it.id))
    }

    suspend fun rename(newName: String) {
        val team = current ?: return
        if (repo.renameTeam(team.id, newName)) refresh()
    }

    suspend fun deleteTeam(id: String) {
        if (repo.deleteTeam(id)) refresh()
    }

    suspend fun leaveTeam() {
        val team = current ?: return
        if (repo.leaveTeam(team.id)) refresh()
    }

    fun showActionsMenu() {
        isActionsMenuVisible = true
    }

    fun hideActionsMenu() {
        isActionsMenuVisible = false
    }
}
