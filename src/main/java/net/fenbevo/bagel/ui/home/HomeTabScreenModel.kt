/*
 * Exposes team and space selection to the home tab. Repository flows become StateFlows in
 * screenModelScope with Eagerly sharing, so they collect from construction until disposal and hold
 * null or an empty list until the first emission. teamSpaces follows selectedTeam and switches to
 * the new team's spaces whenever the selection changes. The two dialog states move between Idle
 * and Open through the show and dismiss calls, and init starts a team refresh as soon as the model
 * is created.
 */
package net.fenbevo.bagel.ui.home

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import dialog.DialogState

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import app.common.Loggable

import model.Space
import model.Team

import repository.TeamRepository
import repository.TeamSpaceRepository

import kotlinx.coroutines.flow.SharingStarted

@OptIn(ExperimentalCoroutinesApi::class)
class HomeTabScreenModel(
    private val teamRepo: TeamRepository,
    val spaceRepo: TeamSpaceRepository,
) : ScreenModel, Loggable {
    val selectedTeam =
        teamRepo
            .selectedTeam
            .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    val teams =
        teamRepo
            .teams()
            .stateIn(screenModelScope, SharingStarted.Eagerly, emptyList())

    val selectedSpace = spaceRepo.selectedSpace.stateIn(screenModelScope, SharingStarted.Eagerly, null)

    val teamSpaces =
        selectedTeam
            .flatMapLatest { team -> spaceRepo.teamSpaces(team) }
            .stateIn(screenModelScope, SharingStarted.Eagerly, emptyList())

    val newSpaceDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

    fun dismissNewSpaceDialog(
    ) {
        newSpaceDialogState.value = DialogState.Idle
    }

    fun newSpace(
        name: String,
    ) {
        // If no team is selected yet, nothing happens and the name is dropped.
        selectedTeam.value?.let {
            // The creation runs in screenModelScope, so it is cancelled if the model is disposed
            // first.
            screenModelScope.launch {
                spaceRepo.newSpace(it, name)
            }
        }
    }

    val selectLocalFolderDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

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
        newSpaceDialogState.value = DialogState.Open(null)
    }

    fun showSelectLocalFolderDialog(
    ) {
        selectLocalFolderDialogState.value = DialogState.Open(null)
    }

    fun dismissSelectLocalFolderDialog(
    ) {
        selectLocalFolderDialogState.value = DialogState.Idle
    }

    suspend fun refresh(
    ) {
        teamRepo.refresh(
        )
    }

    init {
        screenModelScope.launch {
            refresh()
        }
    }
}
