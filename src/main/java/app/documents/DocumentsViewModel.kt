package app.documents

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.archive.AbstractDocument
import app.archive.Document
import app.archive.TrashDocument
import app.common.Loggable
import app.common.runOnDisk
import app.model.SortBy
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * The folder that the document list shows, its children and which of them are selected. The
 * children are listed on the disk thread each time a sort is applied.
 */
class DocumentsViewModel : ViewModel(), Loggable {
    private var folder: AbstractDocument? = null
    /**
     * The children as Compose state too, for the actions that watch them with snapshotFlow. Each
     * write is applied at once, since the list is no Compose screen that would apply it.
     */
    var children by mutableStateOf(emptyList<Document>())
        private set
    private val childrenData = object : MutableLiveData<List<Document>>() {
        override fun setValue(value: List<Document>?) {
            super.setValue(value)
            Snapshot.withMutableSnapshot { children = value.orEmpty() }
        }
    }
    private val changedPositionData = MutableLiveData<Int>()
    private val selectedPaths = mutableSetOf<String>()
    private var query = ""
    private var job: Job? = null
    private var loading = false

    /**
     * True while selecting; the checkboxes of the documents show in that mode.
     */
    val selecting = MutableLiveData(false)
    val selectedCount = MutableLiveData(0)
    val allSelected = MutableLiveData(false)

    val isSelecting: LiveData<Boolean>
        get() = selecting

    val checkedState: LiveData<Boolean>
        get() = selecting

    val documents: LiveData<List<Document>>
        get() = childrenData

    /**
     * Set once the children of the folder have been listed.
     */
    var isLoaded = false
        private set

    val isFiltering: Boolean
        get() = query.isNotEmpty()

    val title: String
        get() = folder?.name ?: ""

    @get:JvmName("isTrashFolder")
    val isTrash: Boolean
        get() = folder is TrashDocument

    fun setDocument(document: AbstractDocument) {
        folder = document
    }

    fun currentFolder(): AbstractDocument? = folder

    fun currentDirectory(): Uri = folder?.uri ?: Uri.EMPTY

    fun children(): MutableLiveData<List<Document>> = childrenData

    fun changedPosition(): LiveData<Int> = changedPositionData

    fun setQuery(query: String) {
        this.query = query
    }

    /**
     * The top-level list of maps, where + creates one; the trash is no such list, at any level.
     */
    fun isRoot(): Boolean = !isTrash && folder?.isTopLevel ?: true

    fun isRootFolder(): Boolean = isRoot()

    fun isLoading(): Boolean = loading

    fun isTrash(): Boolean = isTrash

    fun isInTrash(): Boolean = isTrash

    /**
     * The trash has no menu for creating documents.
     */
    fun isFree(): Boolean = isTrash

    /**
     * True while the menu for creating documents must stay disabled: while selecting.
     */
    fun isProLive(): LiveData<Boolean> = selecting

    /**
     * The list shows no maps' folder but the trash, which "Maps" in the drawer leaves.
     */
    fun isNoDocuments(): Boolean = isTrash

    /**
     * A list opened over the top-level list (the trash or a subfolder) can be closed.
     */
    fun canClose(): Boolean = isTrash || !isRoot()

    fun trashFiles(): LiveData<List<Document>> = childrenData

    fun sortChildren(sortBy: SortBy) = load("List") { it.getChildrenSorted(sortBy) }

    fun sortSearchResults(sortBy: SortBy) = load("Search") {
        if (query.isBlank()) emptyList() else it.search(query, sortBy)
    }

    /**
     * A new listing cancels the one still running, so only the latest writes the children.
     */
    private fun load(name: String, list: (AbstractDocument) -> List<Document>) {
        val current = folder ?: return
        job?.cancel()
        job = viewModelScope.launch {
            loading = true
            try {
                val docs = runOnDisk { list(current) }
                selectedPaths.retainAll(docs.map { it.path }.toSet())
                // Loading ends before the children are published, so their observers (the empty
                // page) see the finished state.
                isLoaded = true
                loading = false
                childrenData.value = docs
                updateSelectedData()
            } catch (e: CancellationException) {
                // A newer listing has taken over.
            } catch (e: Exception) {
                logger.error("$name failed.", e)
                loading = false
                childrenData.value = emptyList()
            }
        }
    }

    fun createFolder(name: String) {
        folder?.setName(name)
    }

    /**
     * Creates a map from the default template in the current folder.
     */
    suspend fun createWorkbook(): Document? = folder?.let { runOnDisk { it.openParent() } }

    suspend fun importFile(uri: Uri): Document? = folder?.let { runOnDisk { it.findChild(uri) } }

    fun isChecked(document: Document): Boolean = selectedPaths.contains(document.path)

    fun selectedDocuments(): List<Document> = childrenData.value.orEmpty().filter { isChecked(it) }

    fun select(document: Document?) {
        selecting.value = true
        document?.let { toggleSelected(it) }
    }

    fun toggleSelected(document: Document) {
        if (!selectedPaths.remove(document.path)) selectedPaths.add(document.path)
        updateSelectedData()
        val position = childrenData.value.orEmpty().indexOfFirst { it.path == document.path }
        if (position != -1) changedPositionData.value = position
    }

    fun toggleAllSelected() {
        val children = childrenData.value.orEmpty()
        if (allSelected.value == true) selectedPaths.clear()
        else selectedPaths.addAll(children.map { it.path })
        updateSelectedData()
        childrenData.value = children
    }

    fun quitSelecting() {
        selecting.value = false
        selectedPaths.clear()
        updateSelectedData()
        childrenData.value = childrenData.value
    }

    private fun updateSelectedData() {
        val children = childrenData.value.orEmpty()
        val count = children.count { isChecked(it) }
        selectedCount.value = count
        allSelected.value = count == children.size
    }
}
