/*
 * Shows a folder chooser for each list of documents sent through events and moves them into the
 * chosen folder. A request sets the folder to the first document's parent and picks the local or
 * drive FolderTree from that document. Each time the folder changes, that tree is refreshed, and
 * the subfolders, without the moved documents, and the parent are read again. The dialog walks
 * down into a folder or up to the parent. On confirm it closes and then moves the documents that
 * are not already in the shown folder.
 */
package documents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.CloudFile
import model.isLocalFile
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import repository.DocumentRepository
import repository.DriveRepository
import repository.FolderTree
import resources.Res
import resources.cancel
import resources.move_here
import resources.move_to
import resources.up_one_level

/**
 * Answers the list's "move to" requests: a folder chooser that starts in the documents' folder,
 * goes down into a folder or up one level, and moves them into the folder it shows.
 */
@Composable
fun MoveToEvents(events: SharedFlow<List<CloudFile>>) {
    // Both stores are injected, and each request picks one of them below.
    val drive = koinInject<DriveRepository>()
    val local = koinInject<DocumentRepository>()
    // Tied to this composable, not to the dialog, so the move launched on confirm keeps running
    // after moving is cleared.
    val scope = rememberCoroutineScope()
    // Null means no request is open and no dialog is shown.
    var moving by remember { mutableStateOf<List<CloudFile>?>(null) }
    var folder by remember { mutableStateOf("") }
    var folders by remember { mutableStateOf(emptyList<CloudFile>()) }
    // Null hides the "up one level" row; parentOf gives it for the shown folder.
    var parent by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(events) {
        // An empty list, or one whose first document has no parentId, is ignored. Otherwise the
        // folder is set first and then moving, and a newer request replaces an open one.
        events.collect { documents ->
            folder = documents.firstOrNull()?.parentId ?: return@collect
            moving = documents
        }
    }
    // The collector above keeps running through this early return, because it was started before
    // it.
    val documents = moving ?: return
    // Only the first document is checked to pick the tree the whole list is moved in.
    val tree: FolderTree = if (documents.first().isLocalFile()) local else drive
    // Restarts, cancelling any unfinished read, whenever the shown folder changes.
    LaunchedEffect(folder) {
        // The refresh runs first so that the single read below sees the folder's current children.
        tree.refresh(folder)
        // first() takes one snapshot, not a live list. The moved documents are left out, so a
        // folder being moved is never offered as its own target.
        folders = tree.observeDocuments(folder).first().filter { it.isFolder && it !in documents }
        parent = tree.parentOf(folder)
    }
    AlertDialog(
        onDismissRequest = { moving = null },
        title = { Text(stringResource(Res.string.move_to)) },
        text = {
            Column {
                // Going up sets the folder to the parent, which reruns the effect above for that
                // folder.
                parent?.let { up -> ListItem({ Text(stringResource(Res.string.up_one_level)) }, Modifier.clickable { folder = up }) }
                // Tapping a folder goes into it, and the list reloads for that id.
                folders.forEach { f -> ListItem({ Text(f.name) }, Modifier.clickable { folder = f.id }) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                moving = null
                scope.launch { tree.move(documents.filter { it.parentId != folder }, folder) }
            }) { Text(stringResource(Res.string.move_here)) }
        },
        dismissButton = { TextButton(onClick = { moving = null }) { Text(stringResource(Res.string.cancel)) } },
    )
}
