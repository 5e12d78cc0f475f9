/*
 * Backs the team sheet. It mirrors the repository's selected team and team list as eagerly shared
 * StateFlows, switches the new-team dialog between Idle and Open, and creates teams. newTeam runs
 * the creation on the IO dispatcher, then selects the returned team back on the caller's context,
 * so the new team becomes the selection once it exists.
 */
package net.fenbevo.bagel.ui.home

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import dialog.DialogState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

import model.Team

import repository.TeamRepository

import kotlinx.coroutines.flow.SharingStarted

class TeamSheetScreenModal(
    private val teamRepo: TeamRepository,
) : ScreenModel {
    val selectedTeam =
        teamRepo
            .selectedTeam
            .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    val teams =
        teamRepo
            .teams()
            .stateIn(screenModelScope, SharingStarted.Eagerly, emptyList())

    fun updateSelected(
        team: Team,
    ) {
        teamRepo.select(
            team,
        )
    }

    val newTeamDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

    fun dismissNewTeamDialog(
    ) {
        newTeamDialogState.value = DialogState.Idle
    }

    fun showNewTeamDialog(
    ) {
        newTeamDialogState.value = DialogState.Open(null)
    }

    suspend fun newTeam(
        name: String,
    ) {
        // If createTeam throws, the exception reaches the caller and select is never reached, so
        // the selection stays unchanged.
        val team =
            withContext(Dispatchers.IO) {
                teamRepo.createTeam(
                    name = name,
                )
            }

        teamRepo.select(team)
    }

    override fun onDispose(
    ) {
    }
}
