package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.firefly_api.model.Team
import net.fenbevo.donut.firefly_api.model.TeamSpace
import net.fenbevo.donut.firefly_api.repo.TeamSpaceRepository

/**
 * The spaces of the team shown and the one the drive shows. A team's own space has the team's id;
 * its files are at the top of the team.
 */
class SpaceViewModel(
    private val repo: TeamSpaceRepository,
    private val firefly: FireflyClient,
) : ViewModel() {
    var current by mutableStateOf<TeamSpace?>(null)
        private set

    var isActionsMenuVisible by mutableStateOf(false)
        private set

    private var preselected: String? = null

    fun spacesFlow(teamId: String) = repo.getTeamSpacesByTeamIdFlow(teamId)

    /**
     * Fetches the team's spaces and shows the one picked before (preselectSpace: the drive stays
     * where it was sent), the one shown if it is still there, or the team's own (the drive goes to
     * its top).
     */
    suspend fun refresh(teamId: String) {
        repo.fetchSpaces(teamId)
        val spaces = repo.getTeamSpaces().filter { it.teamId == teamId }
        val picked = preselected
        preselected = null
        val space = picked?.let { p -> spaces.firstOrNull { it.spaceId == p } }
            ?: spaces.firstOrNull { it.spaceId == current?.spaceId }
            ?: spaces.firstOrNull { it.spaceId == teamId }
            ?: spaces.firstOrNull()
        val moved = space?.spaceId != current?.spaceId && space?.spaceId != picked
        current = space
        if (moved) firefly.openFolderPath(rootPath(teamId))
    }

    /** Shows another space of the team, from its top. */
    fun openSpace(space: TeamSpace) {
        current = space
        firefly.openFolderPath(rootPath(space.teamId))
    }

    fun currentSpace(): TeamSpace? = current

    suspend fun selectSpace(spaceId: String?) {
        current = spaceId?.let { repo.fetchSpace(it) }
    }

    /** The space to show once its team's spaces are fetched. */
    fun preselectSpace(spaceId: String?) {
        preselected = spaceId
    }

    /** The folders from the top of the team down to the space's top folder. */
    fun rootPath(teamId: String): List<String> {
        val space = current?.takeIf { it.teamId == teamId }?.spaceId
        return if (space == null || space == teamId) listOf(teamId) else listOf(teamId, space)
    }

    suspend fun newSpace(team: Team, name: String) {
        repo.newTeamSpace(team.id, name)?.let {
            repo.fetchSpaces(team.id)
            openSpace(repo.fetchSpace(it.spaceId) ?: it)
        }
    }

    suspend fun renameSpace(name: String) {
        val space = current ?: return
        if (repo.renameTeamSpace(space.spaceId, name)) {
            refresh(space.teamId)
        }
    }

    suspend fun deleteSpace(team: Team, spaceId: String) {
        if (repo.deleteTeamSpace(spaceId)) {
            refresh(team.id)
        }
    }

    suspend fun fetchMembersUrl(): String {
        val space = current ?: error("No space")
        return repo.fetchSpaceMembersUrl(space.teamId, space.spaceId) ?: error("No members page for ${space.spaceId}")
    }

    suspend fun fetchSettingsUrl(): String {
        val space = current ?: error("No space")
        return repo.fetchSpaceSettingsUrl(space.teamId, space.spaceId) ?: error("No settings page for ${space.spaceId}")
    }

    fun showActionsMenu() {
        isActionsMenuVisible = true
    }

    fun hideActionsMenu() {
        isActionsMenuVisible = false
    }
}
