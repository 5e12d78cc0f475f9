/*
 * Holds the Compose-observable state for browsing one folder of documents: the current folder, its
 * listed or searched children, a loading flag, a scroll-to-top counter and a path-based selection
 * set. update and search both run folder work through runInScope inside a single job slot, so
 * starting either one cancels whichever listing or search is still running, and each writes its
 * result into children. Selection is stored as paths and matched against children by path. An
 * IllegalArgumentException from folder work is logged as an uninitialized folder and clears
 * children.
 */
package net.fenbevo.donut.documentmanager.vm

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import errors.DocumentException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import app.archive.Document
import net.fenbevo.donut.document.TrashFolder
import net.fenbevo.donut.documentmanager.Messages
import app.model.SortBy
import util.runInScope
import app.common.showMessage
import java.util.concurrent.CancellationException

class FolderManager : ViewModel(), Loggable {

    var folder by mutableStateOf(Document.empty())
        private set

    var children by mutableStateOf(emptyList<Document>())
        private set

    var isLoading by mutableStateOf(true)
        private set

    /**
     * Bumped by scrollToTop; observers react to the change of value, not to the number itself.
     */
    var scrollToTopHash by mutableIntStateOf(0)
        private set

    var isSelectingMode by mutableStateOf(false)
        private set

    /**
     * A selection can still hold paths that are no longer in children after a new listing;
     * getSelections drops them, while getSelectedCount still counts them.
     */
    private var selectionPaths by mutableStateOf(emptySet<String>())

    private var queryKey: String = ""

    private var job: Job? = null

    fun toggleSelect(path: String) {
        selectionPaths =
            if (selectionPaths.contains(path)) selectionPaths - path else selectionPaths + path
    }

    /**
     * Selects or unselects the inclusive range between the two paths, in either order: with from
     * at index 5 and to at index 2, indices 2 to 5 are covered. Paths already in the requested
     * state are left alone, so only the others flip. Nothing happens if either path is missing
     * from children.
     */
    fun toggleSelect(select: Boolean, from: String, to: String) {
        val startIdx = children.indexOfFirst { it.path == from }
        val endIdx = children.indexOfFirst { it.path == to }
        if (startIdx != -1 && endIdx != -1) {
            val (startPos, endPos) = if (startIdx < endIdx) startIdx to endIdx else endIdx to startIdx
            for (path in children.subList(startPos, endPos + 1).map { it.path }) {
                val isToSelect = select && !isSelected(path)
                val isToUnselect = !select && isSelected(path)
                if (isToSelect) toggleSelect(path) else if (isToUnselect) toggleSelect(path)
            }
        }
    }

    /**
     * A DocumentException first shows a message to the user, then is classified by its cause
     * instead of by itself; cancellation is dropped silently.
     */
    private fun handle(e: Exception, name: String) {
        val exception =
            if (e is DocumentException) showMessage(Messages.documentError).let { e.cause } else e
        when (exception) {
            is CancellationException -> return
            is IllegalArgumentException -> {
                children = emptyList()
                logger.l("$name: Folder hasn't initialized.")
            }

            is SecurityException -> logger.l("$name: Permission Denial.")
            else -> logger.d("$name failed.", e)
        }
    }

    /**
     * Keeps at most one job, cancelling the previous block before launching the next, so an older
     * listing or search is cancelled when a new one starts.
     */
    private fun launch(block: suspend () -> Unit) {
        if (this.job != null) {
            this.job?.cancel()
        }
        this.job = viewModelScope.launch { block() }
    }

    @Throws(DocumentException::class)
    fun createDefaultDocument(): Document = folder.createDefaultDocument()

    fun createFolder(name: String) {
        folder.createFolder(name)
    }

    fun getDisplayName(): String? = folder.displayName

    /**
     * Compares sizes only, so an empty folder with nothing selected counts as all selected.
     */
    fun getHasAllSelected(): Boolean = selectionPaths.size == children.size

    fun getHasNonFenbeVoFile(): Boolean = folder.hasNonFenbeVo

    fun getSelectedCount(): Int = selectionPaths.size

    fun getSelections(): List<Document> {
        return children.filter { isSelected(it.path) }
    }

    fun getUri(): Uri = folder.uri

    fun import(uri: Uri): Document? = folder.import(uri)

    fun initFolder(folder: Document) {
        this.folder = folder
    }

    fun isRoot(): Boolean = folder.isRoot()

    fun isSelected(path: String): Boolean = selectionPaths.contains(path)

    fun isTrash(): Boolean = folder is TrashFolder

    fun quitSelecting() {
        isSelectingMode = false
        selectionPaths = emptySet()
    }

    fun scrollToTop() {
        scrollToTopHash++
    }

    fun search(sortBy: SortBy) {
        launch {
            try {
                val docs = runInScope {
                    // A blank query gives an empty result without calling folder.search.
                    if (queryKey.isBlank()) emptyList()
                    else folder.search(queryKey, sortBy)
                }

                children = docs
            } catch (e: Exception) {
                handle(e, "Search")
            }
        }
    }

    fun setQueryKey(query: String) {
        queryKey = query
    }

    fun startSelecting(doc: String? = null) {
        isSelectingMode = true
        doc?.let { toggleSelect(doc) }
    }

    fun toggleAllSelected() {
        // If every child is already selected, this clears the selection; otherwise it replaces the
        // selection with the paths of all children.
        selectionPaths = if (getHasAllSelected()) emptySet() else children.map { it.path }.toSet()
    }

    fun update(sortBy: SortBy) {
        launch {
            isLoading = true
            // CancellationException is caught before the general handler, so a cancelled update
            // leaves isLoading as it was and skips the handler.
            try {
                val docs = runInScope {
                    folder.list(sortBy)
                }
                // Report paths that occur more than once, then keep only the first document per path
                val duplicates = docs.groupBy { it.path }.filter { it.value.size > 1 }
                for (entry in duplicates) {
                    ErrorReporter.report(IllegalStateException("Duplicate document path: ${entry.value.firstOrNull()?.path}"))
                }
                children = docs.distinctBy { it.path }
                isLoading = false
            } catch (e: CancellationException) {
                // ignore
            } catch (e: Exception) {
                handle(e, "Update")
                isLoading = false
            }
        }
    }
}
