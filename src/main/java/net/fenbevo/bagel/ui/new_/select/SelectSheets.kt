package net.fenbevo.bagel.ui.new_.select

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import labels.displayName
import location.LocationPickerState
import model.CloudFile
import model.Space
import model.Team
import model.User
import org.koin.compose.koinInject
import repository.TeamRepository
import repository.TeamSpaceRepository

/** Rows of a sheet, a divider between them where asked. */
class NewColumnItemScope {
    val items = mutableListOf<Pair<Boolean, @Composable () -> Unit>>()

    fun item(divider: Boolean, content: @Composable () -> Unit) {
        items += divider to content
    }
}

@Composable
fun NewColumnItemBlock(modifier: Modifier = Modifier, content: NewColumnItemScope.() -> Unit) {
    Column(modifier) {
        NewColumnItemScope().apply(content).items.forEach { (divider, row) ->
            row()
            if (divider) HorizontalDivider()
        }
    }
}

/** [content], covered by a progress indicator while [loading]. */
@Composable
fun LoadingBox(modifier: Modifier?, loading: Boolean, dim: Boolean, content: @Composable () -> Unit) {
    Box(modifier ?: Modifier) {
        content()
        if (loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
    }
}

/**
 * A space of the team as the place for new maps: the team and space become the selected ones (the
 * New tab's parent follows them), the location picker and the sheet close.
 */
@Composable
fun FolderPickerItem(folder: Space, close: () -> Unit, homeTeam: Team?) {
    val teams = koinInject<TeamRepository>()
    val spaces = koinInject<TeamSpaceRepository>()
    val locationPicker = koinInject<LocationPickerState>()
    ListItem(
        headlineContent = { Text(folder.displayName()) },
        modifier = Modifier.clickable {
            if (homeTeam?.id != folder.teamId) teams.select(teams.findTeam(folder.teamId))
            spaces.select(folder)
            locationPicker.visible.value = false
            close()
        },
    )
}

/**
 * The user's teams, the selected one ticked; a tap loads the team's spaces and shows them to pick
 * from. A failed load closes the sheet ([close]).
 */
@Composable
fun TeamSheetContent(
    isInspecting: Boolean,
    close: () -> Unit,
    screen: SelectTeamSheetScreen,
    selectedId: String?,
    scope: CoroutineScope,
    user: User?,
    teams: List<Team>,
    currentFolder: CloudFile?,
    spaceRepo: TeamSpaceRepository,
    bottomSheetNavigator: BottomSheetNavigator,
    onLoadingChange: (Boolean) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Text(currentFolder?.name ?: screen.parent.name)
        for (team in teams) {
            ListItem(
                headlineContent = { Text(team.displayName() + if (team.id == selectedId) " ✓" else "") },
                modifier = Modifier.clickable(enabled = !isInspecting && user != null) {
                    scope.launch {
                        onLoadingChange(true)
                        try {
                            spaceRepo.refreshSpaces(team.id)
                            bottomSheetNavigator.push(SelectSpaceSheetScreen(team))
                        } catch (error: Exception) {
                            close()
                        } finally {
                            onLoadingChange(false)
                        }
                    }
                },
            )
        }
    }
}
