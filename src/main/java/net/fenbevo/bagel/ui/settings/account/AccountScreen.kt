/*
 * Shows the signed-in user's name, email and plan under a top bar whose back arrow pops the
 * Voyager navigator. The user comes from the UserRepository that Koin injects and is collected as
 * Compose state, so the lines redraw each time the repository publishes a new user.
 */
package net.fenbevo.bagel.ui.settings.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.koin.compose.koinInject
import repository.UserRepository

/** The signed-in account: name, email and plan. */
object AccountScreen : Screen {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // collectAsState without an initial value needs currentUser to be a StateFlow. Its current
        // value shows at once, and each later value recomposes the column.
        val user by koinInject<UserRepository>().currentUser.collectAsState()
        Scaffold(topBar = {
            TopAppBar(
                title = { Text("Account") },
                navigationIcon = { IconButton(onClick = navigator::pop) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back") } },
            )
        }) { padding ->
            Column(Modifier.padding(padding).padding(16.dp)) {
                // With a null user this reads "Not signed in", the email line is left out, and the
                // plan below falls back to "Free".
                Text(user?.name ?: "Not signed in")
                user?.email?.let { Text(it) }
                Text(if (user?.premium == true) "Pro" else "Free")
            }
        }
    }
}
