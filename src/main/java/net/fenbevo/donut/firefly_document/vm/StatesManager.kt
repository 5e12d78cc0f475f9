/*
 * Keeps the UI state of the document screen in one ViewModel: drawer lock and open state, the
 * file-menu target, dialog visibility flags, pending update info, and the documents queued for
 * background workers. Compose reads the mutableStateOf fields, so each setter here triggers
 * recomposition. onResume ties several parts together: it clears the child-opening flag, schedules
 * a debounced bump of the refresh counter and decides whether to show the rating dialog.
 * showFileMenu fills handlingDocuments, and startWorkers drains it into SimpleDocumentWorker.
 */
package net.fenbevo.donut.firefly_document.vm

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.model.UpdateInfo
import app.archive.Document
import app.common.Loggable
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.Prefs
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.ui.RatingDialog

class StatesManager : ViewModel(), Loggable {
    private var dispatchJob: Job? = null

    var isBackFromShare = false

    var isOpeningChild = false

    private var isDrawerLocked by mutableStateOf(false)
    val isDrawerGesturesEnabled: Boolean
        get() = !isDrawerLocked && !isFileMenuVisible

    var drawerState by mutableStateOf(
        DrawerState(DrawerValue.Closed),
    )
        private set

    val snackbarHostState = SnackbarHostState()

    var dispatchHash by mutableIntStateOf(0)
        private set

    var bottomSheetDocument: Document? by mutableStateOf(null)
        private set

    // Documents that are handled by workers are stored here.
    var handlingDocuments by mutableStateOf<List<Document>>(emptyList())

    val isFileMenuVisible: Boolean
        get() = bottomSheetDocument != null

    var shouldShowRatingDialog by mutableStateOf(false)
        private set

    fun unlockDrawer() {
        isDrawerLocked = false
    }

    fun lockDrawer() {
        isDrawerLocked = true
    }

    suspend fun openDrawer() = drawerState.open()

    suspend fun closeDrawer() = drawerState.close()

    private fun toggleRatingDialog(show: Boolean) {
        shouldShowRatingDialog = show
    }

    private fun tryToShowRating() {
        // Returning from a share takes precedence: the flag is consumed, and the dialog depends
        // only on RatingDialog.shouldShow, skipping the stored preference.
        if (isBackFromShare) {
            isBackFromShare = false
            toggleRatingDialog(RatingDialog.shouldShow())
            return
        }
        val readKey = Prefs.shouldRequestRating.key
        val readDefault = Prefs.shouldRequestRating.defaultValue
        val shouldRequestRating =
            runBlocking {
                runCatching {
                    AsyncRunner.preferences().first()[readKey] ?: readDefault
                }.onFailure {
                    Loggable.Factory.create("Preference").error("Failed to get ${readKey.name}", it)
                }.getOrDefault(readDefault)
            }
        if (shouldRequestRating) {
            // Clear the flag so the rating is requested only once.
            val key = Prefs.shouldRequestRating.key
            val value = false
            // A failed write is only logged, and the dialog decision below still runs.
            runCatching {
                AsyncRunner.edit { it[key] = value }
            }.onFailure {
                Loggable.Factory.create("Preference").error("Failed to set ${key.name} with $value", it)
            }
            toggleRatingDialog(RatingDialog.shouldShow())
        }
    }

    fun dispatchChildren() {
        // Debounces refreshes, because each call cancels the pending job. For example, calls at 0
        // ms and 50 ms yield a single increment of dispatchHash at about 150 ms.
        dispatchJob?.cancel()
        dispatchJob = viewModelScope.launch {
            delay(100L)
            dispatchHash++
        }
    }

    fun showFileMenu(document: Document) {
        bottomSheetDocument = document
        // Replaces any earlier selection, so a following startWorkers acts on this single
        // document.
        handlingDocuments = listOf(document)
    }

    fun hideFileMenu() {
        bottomSheetDocument = null
    }

    fun startWorkers(
        type: SimpleDocumentWorker.Operation,
        newName: String? = null,
    ) {
        handlingDocuments.map { it.uri }.also {
            if (it.isNotEmpty()) {
                SimpleDocumentWorker.enqueueAll(
                    uris = it,
                    type = type,
                    param = newName?.take(128), /* 128 characters limit for file names */
                )
            }
            // Cleared even when nothing was enqueued, so a repeated call does not resubmit the
            // same URIs.
            handlingDocuments = emptyList()
        }
    }

    var isRenameDialogVisible by mutableStateOf(false)
        private set

    fun showRenameDialog() {
        isRenameDialogVisible = true
    }

    fun hideRenameDialog() {
        isRenameDialogVisible = false
    }

    var isCreateFolderDialogVisible by mutableStateOf(false)
        private set

    fun showCreateFolderDialog() {
        isCreateFolderDialogVisible = true
    }

    fun hideCreateFolderDialog() {
        isCreateFolderDialogVisible = false
    }

    var isKickedDialogVisible by mutableStateOf(false)
        private set

    fun showKickedDialog() {
        isKickedDialogVisible = true
    }

    fun hideKickedDialog() {
        isKickedDialogVisible = false
    }

    var updateInfo: UpdateInfo? by mutableStateOf(null)

    fun showUpdateDialog(info: UpdateInfo) {
        updateInfo = info
    }

    fun hideUpdateDialog() {
        updateInfo = null
        // Dismissing the dialog counts as a cancel and is reported through Report.UPDATE.
        Report.UPDATE.track("Cancel")
    }

    fun onResume() {
        isOpeningChild = false
        dispatchChildren()
        tryToShowRating()
    }
}
