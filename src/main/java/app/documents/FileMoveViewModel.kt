/*
 * Tracks a move: files holds the documents being moved, currentFileData holds the destination
 * folder being browsed, and filesData holds that folder's subfolders. attach and detach come from
 * BaseViewModel. Assigning files calls detach, so each entry point that changes the selection
 * calls refresh afterwards.
 */
package app.documents

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.archive.Document
import app.base.BaseViewModel
import app.common.runOnDisk
import app.model.SortBy
import kotlinx.coroutines.launch

class FileMoveViewModel : BaseViewModel() {
    val currentFileData: MutableLiveData<Document> = MutableLiveData()
    val filesData: MutableLiveData<List<Document>> = MutableLiveData()
    /**
     * Any assignment detaches, so a caller must call refresh for the move view to attach again.
     */
    var files: List<Document> = listOf()
        set(value) {
            field = value
            detach()
        }

    fun refresh() {
        attach()
    }

    fun setCurrentFile(file: Document) {
        this.files = listOf(file)
    }

    /**
     * The current folder is set before the disk read, and the child list follows once runOnDisk
     * returns.
     */
    fun moveFile(dest: Document) = viewModelScope.launch {
        currentFileData.value = dest
        // Only folders are kept, sorted by name, because only a folder can be a destination.
        val cfiles = runOnDisk { dest.getChildrenSorted(SortBy.byName()).filter { it.isFolder } }
        // Folders that are being moved are left out of the destination's listing
        val fpaths = files.filter { it.isFolder }.map { it.path }
        // Matching is by exact path. Moving folder /a/b while browsing /a leaves b out of the
        // list.
        filesData.value = cfiles.filter { !fpaths.contains(it.path) }
    }

    // The names the move actions use: the move page shows while the view model is attached.

    val currentFolder: MutableLiveData<Document>
        get() = currentFileData

    val isMoving: MutableLiveData<Boolean>
        get() = state

    fun selectedDocuments(): List<Document> = files

    fun moveDocument(document: Document) {
        setCurrentFile(document)
        refresh()
    }

    fun moveDocuments(documents: List<Document>) {
        files = documents
        refresh()
    }

    fun goTo(folder: Document) {
        moveFile(folder)
    }

    fun close() {
        // Detaches without clearing files or the folder data.
        detach()
    }
}
