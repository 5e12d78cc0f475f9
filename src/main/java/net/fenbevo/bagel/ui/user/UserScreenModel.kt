package net.fenbevo.bagel.ui.user

import c7.b_2
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import na.h_2
import repository.RestoreMode
import repository.UserRepository
import uk.k1_2

class UserScreenModel(
    @JvmField val repo: UserRepository,
): b_2 {

    val userProfile = repo.currentUser
    /**
     * isLogged can emit null, so only an explicit true counts as signed in; the state reads false
     * until the first value arrives.
     */
    val isSignedIn = repo.isLogged.map { it == true }.stateIn(
        h_2.T(this),
        k1_2.a(2),
        false
    )

    fun signOut() { h_2.T(this).launch {
        repo.clearUserSession()
    } }

    suspend fun restore(mode: RestoreMode = RestoreMode.AfterCall) = repo.restore(mode)

    override fun onDispose() {}
}
