/*
 * Shows a bottom sheet for picking a team, wrapped in a loading overlay. It gathers the current
 * user, the team list and the selected team's id from the repositories, then hands them to
 * TeamSheetContent together with the sheet navigator, a coroutine scope and the space repository.
 * TeamSheetContent reports loading through onLoadingChange, which sets the local flag that
 * LoadingBox receives.
 */
package net.fenbevo.bagel.ui.new_.select

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import androidx.compose.ui.platform.LocalInspectionMode
import model.CloudFile
import org.koin.compose.koinInject
import repository.TeamRepository
import repository.TeamSpaceRepository
import repository.UserRepository

class SelectTeamSheetScreen(
    val parent: CloudFile,
) : Screen {
    @Composable
    override fun Content() {
        // A scope tied to this composition, passed on so that work launched by TeamSheetContent is
        // cancelled when the sheet leaves the composition.
        val scope = rememberCoroutineScope()
        val bottomSheetNavigator = LocalBottomSheetNavigator.currentOrThrow
        val hideSheet = bottomSheetNavigator::hide
        val teamRepo: TeamRepository = koinInject()
        val userRepo: UserRepository = koinInject()
        // Read once from the StateFlow's current value rather than collected, so a later change of
        // the selected team does not recompose this screen; null when no team is selected.
        val selectedId = teamRepo.selectedTeam.value?.id
        val spaceRepo: TeamSpaceRepository = koinInject()
        val user by userRepo.currentUser.collectAsState()
        val teams by teamRepo.teams().collectAsState(initial = emptyList())
        // Null unless the parent is a folder, so a non-folder parent passes no current folder.
        val currentFolder = parent.takeIf { it.isFolder }
        val isInspecting = LocalInspectionMode.current
        // Kept across recompositions by remember and starting false, so the content first shows
        // without the loading state.
        var loading by remember { mutableStateOf(false) }
        LoadingBox(null, loading, false) {
            TeamSheetContent(
                isInspecting = isInspecting,
                close = hideSheet,
                screen = this@SelectTeamSheetScreen,
                selectedId = selectedId,
                scope = scope,
                user = user,
                teams = teams,
                currentFolder = currentFolder,
                spaceRepo = spaceRepo,
                bottomSheetNavigator = bottomSheetNavigator,
                onLoadingChange = { loading = it },
            )
        }
    }
}
