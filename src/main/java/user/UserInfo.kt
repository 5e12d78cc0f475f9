package user

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import model.User
import repository.RestoreMode
import repository.UserRepository

/** Signed in (with the user) or not. */
sealed interface UserState {
    data class LoggedIn(val data: User) : UserState

    data object LoggedOut : UserState
}

/** The account as the app's start sees it. */
class Account(val userState: StateFlow<UserState>)

/** The signed-in user's account, refreshed from the server at start. */
class UserInfo(private val users: UserRepository) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val account = Account(
        users.currentUser.map { user -> user?.let { UserState.LoggedIn(it) } ?: UserState.LoggedOut }
            .stateIn(scope, SharingStarted.Eagerly, users.currentUser.value?.let { UserState.LoggedIn(it) } ?: UserState.LoggedOut),
    )

    /** Reads the profile and plan again; without a connection the stored user stays. */
    suspend fun refresh() {
        runCatching { users.restore(RestoreMode.Always) }
    }
}
