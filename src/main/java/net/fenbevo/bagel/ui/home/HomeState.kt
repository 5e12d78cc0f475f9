/*
 * Holds the team picker dialog and its new-team input dialog. TeamPickerState is injected through
 * Koin, so whoever opens the picker and TeamPicker share the same visible flag. While the flag is
 * set, TeamPicker lists the teams from TeamSheetScreenModal's flows. A tap selects a team and
 * closes the picker. The "new team" entry goes through the model's dialog state, and creating a
 * team closes the picker once newTeam returns.
 */
package net.fenbevo.bagel.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.core.screen.Screen
import dialog.DialogState
import dialog.InputDialog
import kotlinx.coroutines.launch
import labels.displayName
import labels.planLabel
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import resources.Res
import resources.cancel
import resources.create
import resources.new_team
import resources.new_team_hint
import resources.teams

/** The least height of the home content. */
val HomeContentMinHeight = 480.dp

/** Whether the team picker shows; the home screen's team header opens it. */
class TeamPickerState {
    /**
     * A plain MutableState, so any holder of this instance can show or hide the picker.
     */
    val visible = mutableStateOf(false)
}

/** The team picker: the user's teams to choose from, and a new team. */
@Composable
fun Screen.TeamPicker() {
    val picker = koinInject<TeamPickerState>()
    // Returning early means the screen model and its flows are only looked up while the picker
    // shows.
    if (!picker.visible.value) return
    val model = koinScreenModel<TeamSheetScreenModal>()
    val teams by model.teams.collectAsState()
    val selected by model.selectedTeam.collectAsState()
    val newTeamDialog by model.newTeamDialogState.collectAsState()
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = { picker.visible.value = false },
        title = { Text(stringResource(Res.string.teams)) },
        text = {
            Column {
                // The current team is matched by id and marked with a tick.
                teams.forEach { team ->
                    ListItem(
                        headlineContent = { Text(team.displayName() + if (team.id == selected?.id) " ✓" else "") },
                        supportingContent = { Text(team.planLabel()) },
                        modifier = Modifier.clickable {
                            model.updateSelected(team)
                            picker.visible.value = false
                        },
                    )
                }
                // Opening the new-team dialog leaves the picker open beneath it.
                ListItem({ Text(stringResource(Res.string.new_team)) }, Modifier.clickable { model.showNewTeamDialog() })
            }
        },
        confirmButton = { TextButton(onClick = { picker.visible.value = false }) { Text(stringResource(Res.string.cancel)) } },
    )
    if (newTeamDialog is DialogState.Open) {
        // Remembered only while the dialog branch is composed, so the name starts empty each time
        // the dialog opens.
        var name by remember { mutableStateOf(TextFieldValue()) }
        InputDialog(
            title = stringResource(Res.string.new_team),
            onDismiss = { model.dismissNewTeamDialog() },
            message = stringResource(Res.string.new_team_hint),
            confirmText = stringResource(Res.string.create),
            value = name,
            onValueChange = { name = it },
            onConfirm = {
                model.dismissNewTeamDialog()
                scope.launch {
                    // The dialog is already dismissed when creation starts, and the typed text is
                    // passed untrimmed.
                    model.newTeam(name.text)
                    // The picker is hidden only after newTeam returns.
                    picker.visible.value = false
                }
            },
        )
    }
}
