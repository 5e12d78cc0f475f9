/*
 * Gives a Voyager screen the user state and actions from UserRepository: sign-out is launched in
 * the model's scope and restore is forwarded to the repository.
 */
package net.fenbevo.bagel.ui.user

import cafe.adriel.voyager.core.model.ScreenModel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import cafe.adriel.voyager.core.model.screenModelScope
import repository.RestoreMode
import repository.UserRepository
import kotlinx.coroutines.flow.SharingStarted

class UserScreenModel(
    @JvmField val repo: UserRepository,
): ScreenModel {

    val userProfile = repo.currentUser
    /**
     * Comparing with true turns null into false. Eagerly starts collecting when the model is
     * built, so the value reads false until isLogged first emits.
     */
    val isSignedIn = repo.isLogged.map { it == true }.stateIn(
        screenModelScope,
        SharingStarted.Eagerly,
        false
    )

    fun signOut() { screenModelScope.launch {
        repo.clearUserSession()
    } }

    suspend fun restore(mode: RestoreMode = RestoreMode.AfterCall) = repo.restore(mode)

    override fun onDispose() {}
}
