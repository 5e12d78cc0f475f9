/*
 * Exposes the repository's team list as a StateFlow in the screen model's scope, starting as an
 * empty list and keeping the upstream subscription for five seconds after the last collector
 * stops.
 */
package net.fenbevo.bagel.ui.new_.select

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import model.Team as TeamRef
import repository.TeamRepository
import repository.UserRepository

class SelectFolderSheetScreenModel(
    private val userRepo: UserRepository,
    private val teamRepo: TeamRepository,
) : ScreenModel {

    val teams: StateFlow<List<TeamRef>> =
        teamRepo.teams().stateIn(screenModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
