/*
 * Draws a folder's document list and the dialogs of the injected Coordinator. DocumentListContent
 * reads the model's UI state, parent name, sort and loading count as Compose state. It rebuilds
 * the visible list from them on every recomposition and sends taps, long presses, menu picks and
 * back presses to the model or to the caller's callbacks. MenuButton turns label and callback
 * pairs into a ⋮ dropdown, used both in the top bar and on each row. CoordinatorDialogs shows
 * whichever dialog the coordinator holds and reports the user's choice through answer.
 */
package documents

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import coordinator.Coordinator
import coordinator.CoordinatorDialog
import model.CloudFile
import net.fenbevo.bagel.ui.list.AbstractDocumentScreenModel
import options.SortBy
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import resources.Res
import resources.cancel
import resources.ic_back
import resources.ic_folder
import resources.ic_new_map
import resources.new_map
import resources.ok
import resources.search
import resources.select

/**
 * A document list: the folder's name and actions on top, its documents (sorted, filtered by the
 * search), each with its menu; a tap opens a document, a long press selects it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun DocumentListContent(
    model: AbstractDocumentScreenModel,
    onDocumentClick: (CloudFile) -> Unit,
    newButton: @Composable () -> Unit,
    onClickNew: () -> Unit = {},
    onBack: () -> Unit = {},
    screen: Screen? = null,
) {
    // Any new UI state from the model recomposes the screen, and the list below is derived again
    // from it.
    val state by model.uiState.collectAsState()
    // getParentName() is called once per model, not on every recomposition, so collection of the
    // same flow isn't restarted each time.
    val title by remember(model) { model.getParentName() }.collectAsState()
    val sort by model.sort.collectAsState()
    // A count, not a flag: the progress bar shows while it is above zero.
    val loading by model.loadingManager.count.collectAsState()
    // The filter reads state.query whether or not the search field is shown, and a blank query
    // keeps every document. Folders always sort first because false orders before true on
    // !isFolder. Only the name or time comparator is reversed, so a descending sort still keeps
    // folders on top; for example, with descending by name, folders B and A come before files z
    // and y.
    val documents = state.documents
        .filter { state.query.isBlank() || it.name.contains(state.query, ignoreCase = true) }
        .sortedWith(compareBy<CloudFile> { !it.isFolder }.then(
            (if (sort.by == SortBy.Name) compareBy<CloudFile> { it.name.lowercase() } else compareBy<CloudFile> { it.modifiedTime })
                .let { if (sort.ascending) it else it.reversed() },
        ))
    // The title becomes the number of selected documents while in select mode.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (state.selectMode) "${state.selected.size}" else title) },
                navigationIcon = {
                    if (model.supportNavigateBack()) {
                        // The model gets the back press first, and the caller's onBack runs only
                        // when handleBack returns false.
                        IconButton(onClick = { if (!model.handleBack()) onBack() }) { Icon(painterResource(Res.drawable.ic_back), null) }
                    }
                },
                actions = {
                    if (state.selectMode) {
                        // In select mode the selection actions replace the search button, and the
                        // ⋮ menu lists the selection's dropdown actions instead of the toolbar's.
                        model.getSelectionActions().forEach { action ->
                            IconButton(onClick = action.onClick) { Icon(painterResource(action.icon), null) }
                        }
                    } else {
                        // Switching search mode shows or hides the query field below.
                        IconButton(onClick = { model.toggleSearchMode() }) { Text(stringResource(Res.string.search)) }
                    }
                    MenuButton((if (state.selectMode) model.getSelectionDropdownActions() else model.getToolbarActions())
                        .map { it.title to it.onClick })
                },
            )
        },
        floatingActionButton = { if (!state.selectMode) newButton() },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The bar shows while any load is counted or a refresh is running.
            if (loading > 0 || state.isRefreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
            if (state.searchMode) {
                // Each edit goes to the model, and the new query comes back through uiState to
                // filter the list above.
                OutlinedTextField(state.query, model::updateQuery, Modifier.fillMaxWidth().padding(8.dp), singleLine = true)
            }
            // Rows are keyed by document id, so ids must be unique within the list, since
            // LazyColumn rejects duplicate keys.
            LazyColumn(Modifier.fillMaxSize()) {
                items(documents, key = { it.id }) { document ->
                    ListItem(
                        headlineContent = { Text(document.name.removeSuffix(CloudFile.MAP_EXTENSION)) },
                        leadingContent = {
                            if (state.selectMode) Checkbox(document in state.selected, { model.toggleSelect(document) })
                            else Icon(painterResource(if (document.isFolder) Res.drawable.ic_folder else Res.drawable.ic_new_map), null)
                        },
                        trailingContent = {
                            val actions = model.getDropdownActions(document)
                            if (!state.selectMode && actions.isNotEmpty()) {
                                // Each label is paired with a lambda that binds this row's
                                // document to the action. The menu is hidden in select mode or
                                // when the document has no actions.
                                MenuButton(actions.map { action -> action.label to { action.onClick(document) } })
                            }
                        },
                        modifier = Modifier.combinedClickable(
                            onClick = { if (state.selectMode) model.toggleSelect(document) else onDocumentClick(document) },
                            onLongClick = { model.select(document) },
                        ),
                    )
                }
            }
        }
    }
    // Drawn beside the Scaffold, so a coordinator dialog can appear over the list in any mode.
    CoordinatorDialogs(koinInject())
}

/**
 * A ⋮ button that opens a dropdown of the given labels, each running its callback when picked.
 */
@Composable
private fun MenuButton(entries: List<Pair<org.jetbrains.compose.resources.StringResource, () -> Unit>>) {
    // An empty list draws nothing at all, not even the button.
    if (entries.isEmpty()) return
    // Each MenuButton keeps its own open flag, so the row menus open independently.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) { Text("⋮") }
        // Tapping outside the menu closes it without running anything.
        DropdownMenu(open, { open = false }) {
            // The menu closes before the action runs, so an action that opens something else
            // doesn't leave the menu up.
            entries.forEach { (label, onClick) ->
                DropdownMenuItem(text = { Text(stringResource(label)) }, onClick = {
                    open = false
                    onClick()
                })
            }
        }
    }
}

/** The button that makes a new map. */
@Composable
fun NewDocumentButton(onClick: () -> Unit) {
    androidx.compose.material3.ExtendedFloatingActionButton(onClick = onClick) { Text(stringResource(Res.string.new_map)) }
}

/** The coordinator's current question or notice. */
@Composable
fun CoordinatorDialogs(coordinator: Coordinator) {
    // A null dialog means the coordinator has nothing to ask.
    val dialog by coordinator.dialog.collectAsState()
    val current = dialog ?: return
    // The text is keyed on the dialog, so each new prompt starts from its own initial text, or ""
    // when it is not a Prompt.
    var name by remember(current) { mutableStateOf((current as? CoordinatorDialog.Prompt)?.initial ?: "") }
    // Dismissing the dialog or pressing Cancel answers null, while OK answers the typed text for a
    // Prompt and "" otherwise. For example, a prompt opened with "Draft" that is confirmed
    // unchanged answers "Draft". A Notice has no Cancel button, so only OK or dismissal answers
    // it.
    AlertDialog(
        onDismissRequest = { coordinator.answer(null) },
        title = { Text(stringResource(current.title)) },
        text = {
            when (current) {
                is CoordinatorDialog.Prompt -> OutlinedTextField(name, { name = it }, singleLine = true)
                else -> current.message?.let { Text(stringResource(it)) }
            }
        },
        confirmButton = {
            TextButton(onClick = { coordinator.answer(if (current is CoordinatorDialog.Prompt) name else "") }) {
                Text(stringResource(Res.string.ok))
            }
        },
        dismissButton = {
            if (current !is CoordinatorDialog.Notice) TextButton(onClick = { coordinator.answer(null) }) { Text(stringResource(Res.string.cancel)) }
        },
    )
}
