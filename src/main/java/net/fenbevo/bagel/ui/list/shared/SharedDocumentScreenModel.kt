/*
 * Backs the shared list. It starts a refresh of the shared repository when created, adds report
 * and leave actions to each document's dropdown, and checks the quarantine cache before a document
 * opens. Report is offered only while the document's id is absent from the cache entries. Opening
 * a quarantined document shows the coordinator's notice instead.
 */
package net.fenbevo.bagel.ui.list.shared

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.screenModelScope
import repository.DocumentSource
import repository.QuarantineCache
import repository.SharedRepository
import repository.TeamRepository
import coordinator.Coordinator
import screen.DropdownAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import common.isLargeScreen
import loading.LoadingManager
import model.CloudFile
import net.fenbevo.bagel.ui.list.AbstractDocumentScreenModel
import org.jetbrains.compose.resources.getString
import preference.PreferenceDataSource
import resources.Res
import resources.ic_leave
import resources.ic_report
import resources.leave_shared
import resources.report
import resources.shared

class SharedDocumentScreenModel(
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    val sharedRepo: SharedRepository,
    val teamRepo: TeamRepository,
    val coordinator: Coordinator,
    private val quarantineCache: QuarantineCache,
) : AbstractDocumentScreenModel(
    teamRepo.selectedTeam.value?.id ?: "",
    documentSource,
    preferenceDataSource,
    loadingManager,
) {

    init {
        // The refresh runs in screenModelScope, so it is tied to this screen model's lifetime and
        // does not delay construction.
        screenModelScope.launch { sharedRepo.refresh() }
    }

    override fun getDropdownActions(document: CloudFile): List<DropdownAction> = buildList {
        addAll(super.getDropdownActions(document))
        val id = document.id
        if (!quarantineCache.entries.value.containsKey(id)) {
            add(DropdownAction(Res.string.report, Res.drawable.ic_report, false) {
                // Report passes the action's lambda argument, while leave below uses the captured
                // document.
                screenModelScope.launch { sharedRepo.report(it) }
            })
        }
        add(DropdownAction(Res.string.leave_shared, Res.drawable.ic_leave, false) {
            runWithLoading { sharedRepo.leave(document) }
        })
    }

    override fun getParentName(): StateFlow<String> {
        // runBlocking holds the calling thread until the string is loaded, and each call returns a
        // new flow with a fixed value.
        return MutableStateFlow(runBlocking { getString(Res.string.shared) })
    }

    /** Returns true when the document is quarantined and must not be opened. */
    fun blockIfQuarantined(document: CloudFile): Boolean {
        if (!quarantineCache.isQuarantined(document.id)) {
            return false
        }
        // The notice is launched asynchronously, but true is returned at once so the caller skips
        // navigation without waiting for it.
        screenModelScope.launch { coordinator.showQuarantinedNotice() }
        return true
    }

    @Composable
    override fun supportNavigateBack(): Boolean {
        // Back navigation is offered only when isLargeScreen reports false.
        return !isLargeScreen()
    }
}
