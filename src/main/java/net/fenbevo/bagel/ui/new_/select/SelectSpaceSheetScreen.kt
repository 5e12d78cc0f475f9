/*
 * Shows a bottom sheet that lists the spaces of one team. The spaces come from the space
 * repository and the currently selected team from the team repository, and each space becomes a
 * FolderPickerItem that receives the sheet's hide function and that selected team. The title row
 * shows the team's display name with a close button.
 */
package net.fenbevo.bagel.ui.new_.select

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.platform.LocalInspectionMode
import labels.displayName
import repository.TeamRepository
import repository.TeamSpaceRepository
import net.fenbevo.bagel.ui.editor.DialogTitle
import model.Team as TeamRef
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import resources.Res
import resources.cancel

class SelectSpaceSheetScreen(
    val team: TeamRef,
) : Screen {
    @Composable
    override fun Content() {
        val bottomSheetNavigator = LocalBottomSheetNavigator.currentOrThrow
        // A function reference bound to this navigator, so the close button and each
        // FolderPickerItem can dismiss the sheet without holding the navigator itself.
        val hideSheet = bottomSheetNavigator::hide
        val spaceRepo: TeamSpaceRepository = koinInject()
        // Collected without an initial value because selectedTeam is already a StateFlow, so its
        // current value is used on the first frame.
        val homeTeam by koinInject<TeamRepository>().selectedTeam.collectAsState()
        // Starts as an empty list, so the sheet first renders with no space rows until the
        // repository flow emits.
        val folders by spaceRepo.teamSpaces(team).collectAsState(initial = emptyList())
        val isInspecting = LocalInspectionMode.current
        Column {
            // The close action does nothing in inspecting mode; otherwise it calls hideSheet().
            // The trailing lambda hides the bottom sheet.
            DialogTitle(
                team.displayName(),
                columnScope = this,
                actions = {
                    IconButton({ if (!isInspecting) hideSheet() }) {
                        Icon(Icons.Default.Close, stringResource(Res.string.cancel))
                    }
                },
            ) {
                bottomSheetNavigator.hide()
            }
            // One row per space, in the order the repository emits them; an empty list leaves the
            // block with no rows.
            NewColumnItemBlock(modifier = Modifier.fillMaxWidth(1F)) {
                for (folder in folders) {
                    item(false) {
                        FolderPickerItem(folder, hideSheet, homeTeam)
                    }
                }
            }
        }
    }
}
