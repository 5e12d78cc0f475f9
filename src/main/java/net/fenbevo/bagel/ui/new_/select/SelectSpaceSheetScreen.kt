package net.fenbevo.bagel.ui.new_.select

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import em.isInspectingMode
import jm.teamTitle
import jr.NewColumnItemBlock
import lm.TeamSpaceRepository
import net.fenbevo.bagel.ui.editor.DialogTitle
import om.PreferenceDataSource
import org.koin.compose.koinInject
import um.TeamRef
import up.LocalIsServerBusy

class SelectSpaceSheetScreen(
    val team: TeamRef,
) : Screen {
    @Composable
    override fun Content() {
        val scope = rememberCoroutineScope()
        val bottomSheetNavigator = LocalBottomSheetNavigator.currentOrThrow
        val isServerBusy = LocalIsServerBusy.current
        val pref: PreferenceDataSource = koinInject()
        val spaceRepo: TeamSpaceRepository = koinInject()
        val homeTeam by pref.homeTeamId.collectAsState()
        // The list starts empty, so no folder rows render until foldersOf emits for this team's
        // id.
        val folders by spaceRepo.foldersOf(team.id).collectAsState(initial = emptyList())
        val isInspecting = isInspectingMode()
        Column {
            // The close action does nothing in inspecting mode; otherwise it calls isServerBusy().
            // The trailing lambda hides the bottom sheet.
            DialogTitle(
                teamTitle(team),
                columnScope = this,
                actions = {
                    IconButton({ if (!isInspecting) isServerBusy() }) {
                        Icon(localIcon.current.xClose, localI18n.current.actionClose)
                    }
                },
            ) {
                bottomSheetNavigator.hide()
            }
            NewColumnItemBlock(modifier = Modifier.fillMaxWidth(1F)) {
                for (folder in folders) {
                    item(false) {
                        // Every row shares this composable's coroutine scope and preference
                        // source, and receives the current homeTeam value collected above.
                        FolderPickerItem(folder, scope, pref, isServerBusy, homeTeam)
                    }
                }
            }
        }
    }
}
