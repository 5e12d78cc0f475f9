package compose

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import documents.DocumentManagerService
import kotlinx.coroutines.launch
import net.fenbevo.donut.R
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.donut.firefly.useraction.ExceedFilesLimitReason
import net.fenbevo.donut.firefly.useraction.FireflyAction
import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.FireflyDialog
import net.fenbevo.donut.firefly.vm.MoveFileViewModel
import net.fenbevo.donut.firefly.vm.SpaceViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel
import net.fenbevo.donut.firefly_document.vm.StatesManager
import org.koin.core.scope.Scope

/**
 * What the drive shows over its lists: the dialog that is open (DialogController) and the menus of
 * the team and of the space shown.
 */
@Composable
fun Host() {
    val scope = LocalScope.current
    val handler = LocalActionHandler.current
    val dialogs = remember(scope) { scope.get<DialogController>() }
    val teams = remember(scope) { scope.get<TeamViewModel>() }
    val spaces = remember(scope) { scope.get<SpaceViewModel>() }
    dialogs.dialog?.let { dialog ->
        Overlay({ handler.handle(FireflyAction.HideDialog) }) {
            DialogContent(dialog, onCancel = {
                handler.handle(FireflyAction.HideDialog)
            }) { text ->
                when (dialog.kind) {
                    FireflyDialog.Kind.CreateFolder -> handler.handle(FireflyAction.CreateFolder, text)
                    FireflyDialog.Kind.RenameFile -> handler.handle(FireflyAction.RenameFile, text)
                    FireflyDialog.Kind.NewTeam -> handler.handle(FireflyAction.NewTeam, text)
                    FireflyDialog.Kind.RenameTeam -> handler.handle(FireflyAction.RenameTeam, text)
                    FireflyDialog.Kind.NewTeamSpace -> handler.handle(FireflyAction.NewTeamSpace, text)
                    FireflyDialog.Kind.RenameTeamSpace -> handler.handle(FireflyAction.RenameTeamSpace, text)
                    FireflyDialog.Kind.DeleteTeam -> handler.handle(FireflyAction.DeleteTeam)
                    FireflyDialog.Kind.DeleteTeamSpace -> handler.handle(FireflyAction.DeleteTeamSpace)
                    FireflyDialog.Kind.DeleteTrashFile -> handler.handle(FireflyAction.DeleteMultipleTrashFiles)
                    FireflyDialog.Kind.EmptyTrash -> handler.handle(FireflyAction.EmptyTrash)
                    FireflyDialog.Kind.LeaveTeam -> handler.handle(FireflyAction.LeaveTeam)
                    FireflyDialog.Kind.RemoveMe -> handler.handle(FireflyAction.RemoveMe)
                    FireflyDialog.Kind.ExceedFilesLimit -> handler.handle(FireflyAction.ExceedFilesLimitForOwner)
                }
            }
        }
    }
    val team = teams.current
    if (teams.isActionsMenuVisible && team != null) {
        val owner = teams.isOwner(team)
        Menu(onClose = teams::hideActionsMenu, entries = listOfNotNull(
            R.string.firefly_rename to FireflyAction.ShowRenameTeamDialog,
            R.string.firefly_new_space to FireflyAction.ShowNewTeamSpaceDialog,
            (R.string.firefly_delete_team to FireflyAction.ShowDeleteTeamDialog).takeIf { owner && !team.isMyWorks() },
            (R.string.firefly_leave_team to FireflyAction.ShowLeaveTeamDialog).takeIf { !owner },
        ))
    }
    val space = spaces.current
    if (spaces.isActionsMenuVisible && space != null) {
        Menu(onClose = spaces::hideActionsMenu, entries = listOfNotNull(
            R.string.firefly_rename to FireflyAction.ShowRenameTeamSpaceDialog,
            (R.string.firefly_delete_space to FireflyAction.ShowDeleteTeamSpaceDialog).takeIf { space.spaceId != space.teamId },
            R.string.firefly_members to FireflyAction.ShowSpaceMembers,
            R.string.firefly_settings to FireflyAction.ShowSpaceSettings,
        ))
    }
}

/**
 * What needs the screen's scope itself: the folder picker of a move, and the menu of a local
 * document (StatesManager's file menu).
 */
@Composable
fun ScopeHost(scope: Scope) {
    val move = remember(scope) { scope.get<MoveFileViewModel>() }
    val states = remember(scope) { scope.get<StatesManager>() }
    // Outside the picker, which a pick closes while its move runs on.
    val coroutines = rememberCoroutineScope()
    if (move.isOpen) {
        val folderId = move.path.lastOrNull() ?: ""
        LaunchedEffect(folderId) { move.fetch(folderId) }
        val folders by remember(folderId) { move.foldersFlow(folderId) }.collectAsState(emptyList())
        Overlay(move::close) {
            Text(stringResource(R.string.firefly_move_to), style = MaterialTheme.typography.titleMedium)
            for (folder in folders) {
                TextButton(onClick = { move.enter(folder.id) }) { Text(folder.name + "/") }
            }
            Row {
                if (move.path.size > 1) TextButton(onClick = move::up) { Text(stringResource(R.string.firefly_up)) }
                TextButton(onClick = move::close) { Text(stringResource(R.string.firefly_cancel)) }
                TextButton(onClick = { coroutines.launch { move.pick() } }) { Text(stringResource(R.string.firefly_move_here)) }
            }
        }
    }
    states.bottomSheetDocument?.let { document ->
        val service = remember(scope) { scope.get<DocumentManagerService>() }
        Menu(onClose = states::hideFileMenu, title = document.name, entries = emptyList()) {
            TextButton(onClick = {
                states.hideFileMenu()
                service.showMoveDocuments(listOf<Uri>(document.uri))
            }) { Text(stringResource(R.string.firefly_move)) }
            TextButton(onClick = {
                states.hideFileMenu()
                states.startWorkers(SimpleDocumentWorker.Operation.DUPLICATE)
                states.dispatchChildren()
            }) { Text(stringResource(R.string.firefly_duplicate)) }
            TextButton(onClick = {
                states.hideFileMenu()
                states.startWorkers(SimpleDocumentWorker.Operation.DELETE)
                states.dispatchChildren()
            }) { Text(stringResource(R.string.firefly_move_to_trash)) }
        }
    }
}

/** A card over the dimmed screen; a tap on the dim goes to [onDismiss], none to what is behind. */
@Composable
private fun Overlay(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().zIndex(1f)) {
        Box(Modifier.matchParentSize().background(Color(0x66000000))
            .clickable(remember { MutableInteractionSource() }, null, onClick = onDismiss))
        Card(Modifier.align(Alignment.Center).padding(24.dp)) {
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) { content() }
        }
    }
}

@Composable
private fun Menu(
    onClose: () -> Unit,
    entries: List<Pair<Int, FireflyAction>>,
    title: String? = null,
    more: @Composable () -> Unit = {},
) {
    val handler = LocalActionHandler.current
    Overlay(onClose) {
        title?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
        for ((label, action) in entries) {
            TextButton(onClick = {
                onClose()
                handler.handle(action)
            }) { Text(stringResource(label)) }
        }
        more()
        TextButton(onClick = onClose) { Text(stringResource(R.string.firefly_close)) }
    }
}

@Composable
private fun DialogContent(dialog: FireflyDialog, onCancel: () -> Unit, onConfirm: (String) -> Unit) {
    var text by remember(dialog) { mutableStateOf(dialog.text) }
    val input = dialog.kind in setOf(
        FireflyDialog.Kind.CreateFolder, FireflyDialog.Kind.RenameFile, FireflyDialog.Kind.NewTeam,
        FireflyDialog.Kind.RenameTeam, FireflyDialog.Kind.NewTeamSpace, FireflyDialog.Kind.RenameTeamSpace,
    )
    val title = when (dialog.kind) {
        FireflyDialog.Kind.CreateFolder -> stringResource(R.string.firefly_new_folder)
        FireflyDialog.Kind.RenameFile, FireflyDialog.Kind.RenameTeam, FireflyDialog.Kind.RenameTeamSpace ->
            stringResource(R.string.firefly_rename)
        FireflyDialog.Kind.NewTeam -> stringResource(R.string.firefly_new_team)
        FireflyDialog.Kind.NewTeamSpace -> stringResource(R.string.firefly_new_space)
        FireflyDialog.Kind.DeleteTeam -> stringResource(R.string.firefly_delete_team_message)
        FireflyDialog.Kind.DeleteTeamSpace -> stringResource(R.string.firefly_delete_space_message)
        FireflyDialog.Kind.DeleteTrashFile -> stringResource(
            if (dialog.multiple) R.string.firefly_delete_files_message else R.string.firefly_delete_file_message
        )
        FireflyDialog.Kind.EmptyTrash -> stringResource(R.string.firefly_empty_trash_message)
        FireflyDialog.Kind.LeaveTeam -> stringResource(R.string.firefly_leave_team_message)
        FireflyDialog.Kind.RemoveMe -> stringResource(R.string.firefly_remove_me_message)
        FireflyDialog.Kind.ExceedFilesLimit -> stringResource(R.string.firefly_files_limit_message, dialog.limit) +
            if (dialog.reason == ExceedFilesLimitReason.ExceedFilesLimitForMember) "\n" + stringResource(R.string.firefly_ask_owner) else ""
    }
    Text(title, style = MaterialTheme.typography.titleMedium)
    if (input) {
        OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), singleLine = true)
    }
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        if (dialog.kind != FireflyDialog.Kind.ExceedFilesLimit) {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.firefly_cancel)) }
        }
        TextButton(onClick = { onConfirm(text.trim()) }, enabled = !input || text.isNotBlank()) {
            Text(stringResource(R.string.firefly_ok))
        }
    }
}
