/*
 * A view model that holds Compose-observable state for a document list screen: drawer lock and
 * open flags, floating button state and visibility, search mode, the document in the bottom sheet,
 * dialog flags and pending update info. Sort order moves in a loop. update writes the field and
 * direction preferences to PreferenceStore, and the collector started in init reads both back and
 * combines them into sortBy. So sortBy changes only when the store emits. Documents picked through
 * showFileMenu stay in handlingDocuments until startWorkers passes their URIs to
 * SimpleDocumentWorker and clears the list.
 */
package net.fenbevo.donut.documentmanager.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fab.FabState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.common.Loggable
import net.fenbevo.donut.common.utils.PreferenceStore
import net.fenbevo.donut.common.utils.Report
import app.archive.Document
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.donut.user.network.UpdateInfo
import net.fenbevo.donut.common.utils.Prefs
import app.model.SortBy
import sort.SortField

class StatesManager : ViewModel(), Loggable {

    /**
     * Private, and read only through isDrawerGesturesEnabled. Search mode and the expanded button
     * set it, and quitting or collapsing clears it.
     */
    private var isDrawerLocked by mutableStateOf(false)
    var isDrawerOpened by mutableStateOf(false)
        private set
    var sortBy by mutableStateOf(SortBy.default())
        private set
    /**
     * A counter whose value means nothing beyond changing. Observers can key on it to react to
     * each dispatch.
     */
    var dispatchHash by mutableIntStateOf(0)
        private set

    var fabState by mutableStateOf(FabState.COLLAPSED)
        private set
    var isFabVisible by mutableStateOf(true)
        private set

    var isSearchingMode by mutableStateOf(false)
        private set
    var bottomSheetDocument: Document? by mutableStateOf(null)
        private set
    /**
     * The setter is public, so callers can set a multi-document selection directly. hideFileMenu
     * leaves this list as it is, so actions started after the sheet closes still see the document.
     */
    var handlingDocuments: List<Document> by mutableStateOf(listOf())
    var shouldShowRatingDialog: Boolean by mutableStateOf(false)
        private set
    var isDeleteForeverDialogVisible: Boolean by mutableStateOf(false)
        private set
    var isRenameDialogVisible: Boolean by mutableStateOf(false)
        private set
    var isCreateFolderDialogVisible by mutableStateOf(false)
        private set
    /**
     * Plain fields rather than Compose state, so writing them triggers no recomposition.
     */
    var isOpeningChild = false
    var isBackFromShare = false
    var isKickedDialogVisible by mutableStateOf(false)
        private set
    var updateInfo by mutableStateOf<UpdateInfo?>(null)

    private var dispatchJob: Job? = null

    init {
        // Keeps sortBy in sync with the stored sort field and order preferences.
        viewModelScope.launch {
            val preferences = Prefs
            val sortFieldKey = preferences.sortFieldKey
            val defaultSortField = SortField.TIME.key
            // A missing key falls back to time sort.
            val sortFieldFlow = PreferenceStore.data.map { it[sortFieldKey] ?: defaultSortField }
            val descendingPreference = preferences.sortDescending
            val descendingKey = descendingPreference.key
            val defaultDescending = descendingPreference.defaultValue
            val descendingFlow = PreferenceStore.data.map { it[descendingKey] ?: defaultDescending }
            combine(sortFieldFlow, descendingFlow) { field, isDescending ->
                SortBy(
                    if (field == SortField.TIME.key) SortField.TIME else SortField.NAME,
                    isDescending
                )
            }.collect {
                sortBy = it
            }
        }
    }

    fun isFileMenuVisible() = bottomSheetDocument != null

    fun showFileMenu(document: Document) {
        bottomSheetDocument = document
        handlingDocuments = listOf(document)
    }

    fun hideFileMenu() {
        bottomSheetDocument = null
    }

    fun showRenameDialog() {
        isRenameDialogVisible = true
    }

    fun hideRenameDialog() {
        isRenameDialogVisible = false
    }

    fun showDeleteForeverDialog() {
        isDeleteForeverDialogVisible = true
    }

    fun hideDeleteForeverDialog() {
        isDeleteForeverDialogVisible = false
    }

    fun showCreateFolderDialog() {
        isCreateFolderDialogVisible = true
    }

    fun hideCreateFolderDialog() {
        isCreateFolderDialogVisible = false
    }

    fun showKickedDialog() {
        isKickedDialogVisible = true
    }

    fun hideKickedDialog() {
        isKickedDialogVisible = false
    }

    fun showUpdateDialog(info: UpdateInfo) {
        this.updateInfo = info
    }

    fun hideUpdateDialog() {
        updateInfo = null
        // Tracks "Cancel" on every call, even when no update info was shown.
        Report.UPDATE.track("Cancel")
    }

    fun startWorkers(type: SimpleDocumentWorker.WorkerType, newTitle: String? = null) {
        val uris = handlingDocuments.map { it.uri }
        if (uris.isNotEmpty()) {
            // Titles longer than 128 characters are cut to their first 128. A null title passes
            // through unchanged.
            SimpleDocumentWorker.start(uris, type, newTitle?.take(128))
        }
        // The list is cleared even when it was empty, so a repeated call without a new selection
        // starts no work.
        handlingDocuments = listOf()
    }

    fun isDrawerGesturesEnabled(): Boolean {
        // Gestures are off while the drawer is locked or while the bottom sheet shows a document.
        return !isDrawerLocked && !isFileMenuVisible()
    }

    private fun hideFab() {
        isFabVisible = false
    }

    private fun showFab() {
        isFabVisible = true
    }

    fun prepareSearch() {
        isSearchingMode = true
        lockDrawer()
        hideFab()
    }

    fun quitSearch() {
        isSearchingMode = false
        unlockDrawer()
        showFab()
    }

    fun lockDrawer() {
        isDrawerLocked = true
    }

    fun unlockDrawer() {
        isDrawerLocked = false
    }

    fun openDrawer() {
        isDrawerOpened = true
    }

    fun closeDrawer() {
        isDrawerOpened = false
    }

    fun toggleRatingDialog(shouldShow: Boolean) {
        shouldShowRatingDialog = shouldShow
    }

    fun collapseFab() {
        fabState = FabState.COLLAPSED
        unlockDrawer()
    }

    fun expandFab() {
        fabState = FabState.EXPANDED
        lockDrawer()
    }

    // Cancels a pending dispatch and bumps the hash after a short delay.
    fun dispatchChildren() {
        // Calls made within 100 ms of each other coalesce. For example, three calls 50 ms apart
        // cancel the first two jobs and give one increment, 100 ms after the last call.
        dispatchJob?.cancel()
        dispatchJob = viewModelScope.launch {
            delay(100L)
            dispatchHash = dispatchHash + 1
        }
    }

    /**
     * Only writes preferences. sortBy itself updates later, through the collector in init.
     */
    fun update(sortBy: SortBy) {
        val descendingPreference = Prefs.sortDescending
        val isDescending = sortBy.isDescending
        val descendingKey = descendingPreference.key
        // Each write is wrapped on its own, so a failure on the direction does not skip the field
        // write. Failures are logged and not rethrown.
        runCatching {
            PreferenceStore.edit { it[descendingKey] = isDescending }
        }.onFailure {
            Loggable.getLogger("Preference").error("Failed to set ${descendingKey.name} with $isDescending", it)
        }.getOrNull()
        val sortFieldKey = Prefs.sortFieldKey
        val fieldKey = sortBy.fieldKey
        runCatching {
            PreferenceStore.edit { it[sortFieldKey] = fieldKey }
        }.onFailure {
            Loggable.getLogger("Preference").error("Failed to set ${sortFieldKey.name} with $fieldKey", it)
        }.getOrNull()
    }
}
