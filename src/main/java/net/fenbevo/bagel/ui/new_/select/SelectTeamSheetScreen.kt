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
import em.isInspectingMode
import lm.TeamRepository
import lm.TeamSpaceRepository
import lm.UserRepository
import om.PreferenceDataSource
import org.koin.compose.koinInject
import ss.LoadingBox
import um.CloudFile
import up.LocalIsServerBusy

class SelectTeamSheetScreen(
    val parent: CloudFile,
) : Screen {
    @Composable
    override fun Content() {
        val scope = rememberCoroutineScope()
        val bottomSheetNavigator = LocalBottomSheetNavigator.currentOrThrow
        val isServerBusy = LocalIsServerBusy.current
        val teamRepo: TeamRepository = koinInject()
        val userRepo: UserRepository = koinInject()
        val pref: PreferenceDataSource = koinInject()
        // Reading .value takes a snapshot without subscribing, so a later change to selectedId
        // does not by itself recompose this screen.
        val selectedId = pref.selectedId.flow.value
        val spaceRepo: TeamSpaceRepository = koinInject()
        val user by userRepo.user.collectAsState()
        val teams by teamRepo.teamsFlow().collectAsState(initial = emptyList())
        // Looked up again on every recomposition, since the result is not remembered.
        val currentFolder = spaceRepo.folderOf(parent.id)
        val isInspecting = isInspectingMode()
        // TeamSheetContent drives this flag through onLoadingChange. It lives only as long as this
        // composition, so it resets to false when the screen leaves composition.
        var loading by remember { mutableStateOf(false) }
        LoadingBox(null, loading, false) {
            TeamSheetContent(
                isInspecting = isInspecting,
                isServerBusy = isServerBusy,
                screen = this@SelectTeamSheetScreen,
                selectedId = selectedId,
                scope = scope,
                pref = pref,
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
