package net.fenbevo.bagel.ui.home

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import dialog.DialogState
import dialog.DialogStateIdle
import dialog.DialogStateShow

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import logging.Loggable

import model.Space
import model.Team

import repository.TeamRepository
import repository.TeamSpaceRepository

import uk.k1_2

@OptIn(ExperimentalCoroutinesApi::class)
class HomeTabScreenModel(
    private val teamRepo: TeamRepository,
    val spaceRepo: TeamSpaceRepository,
) : ScreenModel, Loggable {
    val selectedTeam =
        teamRepo
            .selectedTeam
            .stateIn(screenModelScope, k1_2.a(2), null)

    val teams =
        teamRepo
            .teams()
            .stateIn(screenModelScope, k1_2.a(2), emptyList())

    val selectedSpace = spaceRepo.selectedSpace.stateIn(screenModelScope, k1_2.a(2), null)

    /**
     * flatMapLatest cancels the previous team's space flow whenever the selected team changes; the
     * initial null team is passed to teamSpaces too.
     */
    val teamSpaces =
        selectedTeam
            .flatMapLatest { team -> spaceRepo.teamSpaces(team) }
            .stateIn(screenModelScope, k1_2.a(2), emptyList())

    /**
     * Starts idle; showNewSpaceDialog moves it to DialogStateShow(null) and dismissNewSpaceDialog
     * back to idle.
     */
    val newSpaceDialogState = MutableStateFlow<DialogState<Unit?>>(DialogStateIdle)

    fun dismissNewSpaceDialog(
    ) {
        newSpaceDialogState.value = DialogStateIdle
    }

    fun newSpace(
        name: String,
    ) {
        // With no team selected, nothing is created and the name is dropped; the launch is
        // cancelled with screenModelScope.
        selectedTeam.value?.let {
            screenModelScope.launch {
                spaceRepo.newSpace(it, name)
            }
        }
    }

    val selectLocalFolderDialogState = MutableStateFlow<DialogState<Unit?>>(DialogStateIdle)

    fun selectTeam(
        team: Team,
    ) {
        teamRepo.select(
            team,
        )
    }

    fun selectSpace(
        space: Space,
    ) {
        spaceRepo.select(
            space,
        )
    }

    fun showNewSpaceDialog(
    ) {
        newSpaceDialogState.value = DialogStateShow(null)
    }

    fun showSelectLocalFolderDialog(
    ) {
        selectLocalFolderDialogState.value = DialogStateShow(null)
    }

    suspend fun refresh(
    ) {
        teamRepo.refresh(
        )
    }

    /**
     * Teams are refreshed once when the model is created, so the lists above fill without a caller
     * asking.
     */
    init {
        screenModelScope.launch {
            refresh()
        }
    }
}
