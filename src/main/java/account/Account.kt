package account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import org.koin.compose.koinInject
import repository.UserRepository

/** Whether someone is signed in, followed as it changes. */
@Composable
fun isLoggedIn(): Boolean {
    val user by koinInject<UserRepository>().currentUser.collectAsState()
    return user != null
}
