/*
 * Builds the cloud drive screen from view models taken from the Koin scope in LocalScope, and
 * sends user actions to LocalActionHandler. Panel loads the session token, refreshes the teams,
 * and refreshes the spaces whenever the current team changes. It then shows the section buttons,
 * the team bar for the drive section, and a FileList for the view model that the section calls
 * for. FileList refreshes and collects the files of firefly's current folder and keeps the
 * selection and the open file menu for that folder. firefly's folderPath and currentFolderId are
 * the navigation state that every part reads: Sections and the file rows change them, and topSize
 * decides whether an up button shows.
 */
package compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.archive.DocumentTreeFile
import kotlinx.coroutines.launch
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly.useraction.FireflyAction
import net.fenbevo.donut.firefly.vm.AbstractListFileViewModel
import net.fenbevo.donut.firefly.vm.DrawerViewModel
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.ListFileViewModel
import net.fenbevo.donut.firefly.vm.LocalFileViewModel
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import net.fenbevo.donut.firefly.vm.RecentFileViewModel
import net.fenbevo.donut.firefly.vm.SharedFileViewModel
import net.fenbevo.donut.firefly.vm.SpaceViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel
import net.fenbevo.donut.firefly.vm.TrashFileViewModel
import net.fenbevo.donut.firefly.vm.TrashRootViewModel
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.NavigationItem
import net.fenbevo.donut.firefly_api.model.isFolder

/**
 * The cloud drive's screen: its lists (the files of a team's space, recent, shared, trash, local
 * documents), the teams and spaces to pick from, and the files of the folder shown with what can
 * be done to them.
 */
@Composable
fun Panel(modifier: Modifier = Modifier) {
    // Each view model below is remembered per scope, so recompositions reuse the same instances
    // and a new scope yields new ones.
    val scope = LocalScope.current
    val session = remember(scope) { scope.get<SessionRepository>() }
    val firefly = remember(scope) { scope.get<FireflyClient>() }
    val drawer = remember(scope) { scope.get<DrawerViewModel>() }
    val teams = remember(scope) { scope.get<TeamViewModel>() }
    val spaces = remember(scope) { scope.get<SpaceViewModel>() }
    // Runs once per session object; initToken must finish before hasFwtAuth is read, so teams are
    // only fetched once a token exists.
    LaunchedEffect(session) {
        firefly.execute {
            session.initToken()
            if (session.hasFwtAuth) teams.refresh()
        }
    }
    val team = teams.current
    // Keyed on the team id so that switching teams fetches that team's spaces; with no current
    // team nothing runs.
    LaunchedEffect(team?.id) {
        team?.let { firefly.execute { spaces.refresh(it.id) } }
    }
    Surface(modifier.fillMaxSize()) {
        Column {
            // The bar shows while firefly.running is above zero.
            if (firefly.running > 0) LinearProgressIndicator(Modifier.fillMaxWidth())
            if (!session.hasFwtAuth) {
                Text(stringResource(R.string.firefly_sign_in_first), Modifier.padding(16.dp))
                // Ends the column early, so without auth only the sign-in text (and perhaps the
                // bar) appears.
                return@Column
            }
            Sections(drawer, firefly, teams, spaces)
            if (drawer.selected == NavigationItem.TEAM) TeamBar(teams, spaces)
            // The key includes whether the path is empty so that trash switches between its root
            // model and its folder model when a folder is entered or left; for other sections that
            // key change just asks the scope again.
            val list = remember(scope, drawer.selected, firefly.folderPath.isEmpty()) {
                when (drawer.selected) {
                    NavigationItem.TEAM -> scope.get<ListFileViewModel>()
                    NavigationItem.RECENT -> scope.get<RecentFileViewModel>()
                    NavigationItem.SHARED -> scope.get<SharedFileViewModel>()
                    NavigationItem.TRASH ->
                        if (firefly.folderPath.isEmpty()) scope.get<TrashRootViewModel>() else scope.get<TrashFileViewModel>()
                    NavigationItem.LOCAL_FILE -> scope.get<LocalFileViewModel>()
                }
            }
            FileList(list, drawer.selected, firefly, teams, spaces)
        }
    }
}

/** How many folders of the path the top of a list takes. */
private fun topSize(item: NavigationItem, spaces: SpaceViewModel, teamId: String) = when (item) {
    NavigationItem.TEAM -> spaces.rootPath(teamId).size
    NavigationItem.TRASH -> 0
    else -> 1
}

/**
 * Each button selects its section and resets the folder path to that section's starting path; with
 * no current team the team id is "".
 */
@Composable
private fun Sections(drawer: DrawerViewModel, firefly: FireflyClient, teams: TeamViewModel, spaces: SpaceViewModel) {
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        for ((item, title) in listOf(
            NavigationItem.TEAM to R.string.firefly_drive,
            NavigationItem.RECENT to R.string.firefly_recent,
            NavigationItem.SHARED to R.string.firefly_shared,
            NavigationItem.TRASH to R.string.firefly_trash,
            NavigationItem.LOCAL_FILE to R.string.firefly_local_files,
        )) {
            TextButton(onClick = {
                val teamId = teams.currentTeam()?.id ?: ""
                drawer.select(item)
                firefly.openFolderPath(
                    when (item) {
                        // Recent starts from the team id alone, shared from a single empty id, and
                        // trash from an empty path, which makes Panel pick the trash root model.
                        NavigationItem.TEAM -> spaces.rootPath(teamId)
                        NavigationItem.RECENT -> listOf(teamId)
                        NavigationItem.SHARED -> listOf("")
                        NavigationItem.TRASH -> emptyList()
                        // Falls back to "" when no local directory was opened before.
                        NavigationItem.LOCAL_FILE -> listOf(DocumentTreeFile.lastDirectory?.toString() ?: "")
                    }
                )
            }) {
                // The selected section is drawn in titleSmall, the others in bodyMedium.
                Text(stringResource(title), style = if (drawer.selected == item) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * Draws two rows: the teams plus a new-team button, then the current team with its menu, its
 * spaces and a space menu.
 */
@Composable
private fun TeamBar(teams: TeamViewModel, spaces: SpaceViewModel) {
    val handler = LocalActionHandler.current
    val all by teams.teamsFlow.collectAsState(emptyList())
    // Without a current team, the bar draws nothing.
    val team = teams.current ?: return
    Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
        for (it in all) {
            TextButton(onClick = { teams.openTeam(it) }) {
                Text(it.getTitle(), style = if (it.id == team.id) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium)
            }
        }
        TextButton(onClick = { handler.handle(FireflyAction.ShowNewTeamDialog) }) { Text(stringResource(R.string.firefly_new_team)) }
    }
    // The flow is created once per team id, not on each recomposition.
    val teamSpaces by remember(team.id) { spaces.spacesFlow(team.id) }.collectAsState(emptyList())
    val space = spaces.current
    Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
        Text(team.getTitle(), Modifier.padding(start = 12.dp), style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = { handler.handle(FireflyAction.ShowTeamActionsMenu) }) {
            Icon(Icons.Default.MoreVert, stringResource(R.string.firefly_team_actions))
        }
        for (it in teamSpaces) {
            TextButton(onClick = { spaces.openSpace(it) }) {
                Text(it.title, style = if (it.spaceId == space?.spaceId) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium)
            }
        }
        IconButton(onClick = { handler.handle(FireflyAction.ShowSpaceActionsMenu) }) {
            Icon(Icons.Default.MoreVert, stringResource(R.string.firefly_space_actions))
        }
    }
}

/**
 * Lists the current folder for the given section, with navigation, search, multi-select and a
 * per-file action row.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun FileList(
    list: AbstractListFileViewModel,
    item: NavigationItem,
    firefly: FireflyClient,
    teams: TeamViewModel,
    spaces: SpaceViewModel,
) {
    val scope = LocalScope.current
    val handler = LocalActionHandler.current
    val operate = remember(scope) { scope.get<OperateFileViewModel>() }
    val coroutines = rememberCoroutineScope()
    val folderId = firefly.currentFolderId
    val teamId = teams.current?.id ?: ""
    // Refetches whenever the list model or the folder changes.
    LaunchedEffect(list, folderId) { firefly.execute { list.refresh(folderId) } }
    val files by remember(list, folderId) { list.getFilesFlow(folderId) }.collectAsState(emptyList())
    val parents by remember(list, folderId) { list.getParentsFlow(folderId) }.collectAsState(emptyList())
    // The selection and the open menu are keyed on list and folder, so they start empty after
    // moving to another folder or section.
    val selected = remember(list, folderId) { mutableStateListOf<String>() }
    var menuFile by remember(list, folderId) { mutableStateOf<FireflyFileMetadata?>(null) }
    // A file the drive was sent to (ShowMapLocation) shows selected.
    LaunchedEffect(files) {
        // Waits for a non-empty list, so the empty initial value of collectAsState doesn't trigger
        // it, and adds the id only when the file is in this list.
        if (files.isNotEmpty()) operate.pollFileIdToSelect()?.let { if (files.any { f -> f.id == it }) selected.add(it) }
    }

    Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
        if (firefly.folderPath.size > topSize(item, spaces, teamId)) {
            TextButton(onClick = { firefly.back() }) { Text(stringResource(R.string.firefly_up)) }
            // Shows the name of the last entry of the parents flow beside the up button.
            parents.lastOrNull()?.let { Text(it.name, style = MaterialTheme.typography.titleSmall) }
        }
        if (list.supportPullToRefresh()) {
            // onClick is not suspending, so the refresh is launched in the composition's coroutine
            // scope.
            TextButton(onClick = { coroutines.launch { firefly.execute { list.refresh(folderId) } } }) {
                Text(stringResource(R.string.firefly_refresh))
            }
        }
        if (item == NavigationItem.TEAM) {
            TextButton(onClick = { handler.handle(FireflyAction.ShowCreateFolderDialog, folderId) }) {
                Text(stringResource(R.string.firefly_new_folder))
            }
            // a new map of the team's folder, opened in the snowdance editor
            TextButton(onClick = { handler.handle(FireflyAction.CreateFile) }) {
                Text(stringResource(R.string.snowdance_new_map))
            }
            TextButton(onClick = { handler.handle(FireflyAction.Upload, teamId, folderId) }) {
                Text(stringResource(R.string.firefly_upload))
            }
        }
        if (item == NavigationItem.TRASH) {
            TextButton(onClick = { handler.handle(FireflyAction.ShowEmptyTrashDialog) }) {
                Text(stringResource(R.string.firefly_empty_trash))
            }
        }
        if (selected.isNotEmpty()) {
            for (it in list.getSelectionActions()) {
                // The selected files are cached before clearing, because the filter reads selected
                // and would find nothing afterwards.
                TextButton(onClick = {
                    operate.cacheSelectedFiles(files.filter { file -> file.id in selected })
                    selected.clear()
                    handler.handle(it.action.action)
                }) { Text(stringResource(it.action.title)) }
            }
        }
    }
    list.ListHeader()
    if (list.supportSearch()) {
        OutlinedTextField(
            list.query, { list.query = it }, Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            label = { Text(stringResource(R.string.firefly_search)) }, singleLine = true,
        )
    }
    // The action row for one file; each action and the close button hide it, and close also calls
    // finishOperating.
    menuFile?.let { file ->
        Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
            Text(file.name, Modifier.padding(start = 12.dp), style = MaterialTheme.typography.titleSmall)
            for (it in list.getDropdownActions(true, file.isFolder, true)) {
                TextButton(onClick = {
                    menuFile = null
                    handler.handle(it.action)
                }) { Text(stringResource(it.title)) }
            }
            TextButton(onClick = {
                menuFile = null
                operate.finishOperating()
            }) { Text(stringResource(R.string.firefly_close)) }
        }
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // An empty query shows every file; otherwise names must contain it, ignoring case, e.g.
        // "map" matches "Road Map".
        for (file in files.filter { list.query.isEmpty() || it.name.contains(list.query, ignoreCase = true) }) {
            // A nonzero nameRes means the title comes from a string resource; 0 means the file's
            // own name.
            val title = if (file.nameRes != 0) stringResource(file.nameRes) else file.name
            Row(
                Modifier.fillMaxWidth().combinedClickable(
                    onClick = {
                        if (file.isFolder) firefly.openFolder(file.id) else {
                            operate.showMenuFor(file)
                            if (operate.operatingFile != null) menuFile = file
                        }
                    },
                    onLongClick = { if (!selected.remove(file.id)) selected.add(file.id) },
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For example, a selected folder "Maps" reads "✓ Maps/".
                Text(
                    (if (file.id in selected) "✓ " else "") + title + (if (file.isFolder) "/" else ""),
                    Modifier.weight(1f).padding(start = 12.dp),
                )
                // Unlike a click on the row, this opens the menu for folders too.
                IconButton(onClick = {
                    operate.showMenuFor(file)
                    if (operate.operatingFile != null) menuFile = file
                }) {
                    Icon(Icons.Default.MoreVert, stringResource(R.string.firefly_file_actions, title))
                }
            }
        }
    }
}
