/*
 * Backs the trash list screen by extending the shared document list model with restore and
 * permanent-delete actions, which act on trashed cloud documents through the trash repository.
 * Creating the model starts a trash refresh. The per-document dropdown and the multi-selection
 * action both just open a confirmation dialog by putting the target documents into
 * deleteDialogState. The removal itself happens only when the UI calls delete, and the dialog is
 * closed separately through dismissDeleteDialog.
 */
package net.fenbevo.bagel.ui.list.trash

import screen.DropdownAction
import screen.SelectionAction

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.model.screenModelScope

import common.isExpandedLayout

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import loading.LoadingManager

import model.CloudFile
import model.TeamRole
import model.isPersonal

import resources.Res
import resources.delete_forever
import resources.delete_permanently
import resources.restore
import resources.trash
import net.fenbevo.bagel.ui.list.AbstractDocumentScreenModel

import org.jetbrains.compose.resources.getString

import preference.PreferenceDataSource

import repository.DocumentSource
import repository.TeamRepository
import repository.TrashRepository

import coordinator.Coordinator
import dialog.DialogState

class TrashDocumentScreenModel(
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    val teamRepo: TeamRepository,
    val trashRepo: TrashRepository,
    val coordinator: Coordinator
) : AbstractDocumentScreenModel(
    teamRepo.selectedTeam.value?.id ?: "",
    documentSource,
    preferenceDataSource,
    loadingManager
) {

    init {
        // The refresh runs in screenModelScope, so it is cancelled if the model is disposed before
        // it finishes.
        screenModelScope.launch {
            trashRepo.refresh()
        }
    }

    /**
     * Idle means no dialog is shown, and Open carries the documents awaiting confirmation of
     * permanent deletion.
     */
    private val deleteDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

    @Composable
    override fun supportNavigateBack(): Boolean {
        return !isExpandedLayout()
    }

    override fun getParentName(): MutableStateFlow<String> {
        // Each call resolves the localized title synchronously and wraps it in a new flow.
        return MutableStateFlow(runBlocking { getString(Res.string.trash) })
    }

    override fun showDocumentFromCloud(): Boolean {
        return true
    }

    fun workingDirectoryAccessible(): Boolean {
        val path = preferenceDataSource.rootDirectory.state.value
        if (path.isBlank()) {
            return false
        }
        return runCatching { java.io.File(path.removePrefix("file://")).isDirectory }.getOrDefault(false)
    }

    override fun getDropdownActions(document: CloudFile): List<DropdownAction> = buildList {
        addAll(super.getDropdownActions(document))
        // Restore is added for every document, after the actions from the base model.
        add(
            DropdownAction(
                Res.string.restore,
                Res.drawable.restore,
                false
            ) { doc -> invokeDropdownDocumentAction(doc) }
        )
        // If the team is not found, the role is null, so only personal files get the permanent
        // delete action.
        val team = teamRepo.findTeam(document.teamId)
        val isPersonalFile = document.isPersonal()
        val teamRole = team?.role
        // Permanent deletion is allowed for personal files or for team owners and admins.
        if (isPersonalFile || teamRole == TeamRole.Owner || teamRole == TeamRole.Admin) {
            add(
                DropdownAction(
                    Res.string.delete_permanently,
                    Res.drawable.delete_forever,
                    false
                ) { invokeDropdownDeleteAction(document) }
            )
        }
    }

    private fun invokeDropdownDeleteAction(document: CloudFile) {
        deleteDialogState.value = DialogState.Open(listOf(document))
    }

    private fun invokeDropdownDocumentAction(doc: CloudFile) {
        // Restores just this document, with the loading indicator shown while the repository call
        // runs.
        runWithLoading { trashRepo.restore(listOf(doc)) }
    }

    override fun getSelectionActions(): List<SelectionAction> = buildList {
        add(
            SelectionAction(
                Res.drawable.trash,
                ::invokeSelectionDeleteAction
            )
        )
    }

    private fun invokeSelectionDeleteAction() {
        // Captures the selection at tap time, so later selection changes do not alter the
        // documents in the dialog.
        deleteDialogState.value = DialogState.Open(selected.value)
    }

    fun delete(documents: List<CloudFile>) {
        // Leaves the dialog state untouched, so the caller must still dismiss the dialog.
        runWithLoading { trashRepo.delete(documents) }
    }

    fun dismissDeleteDialog() {
        deleteDialogState.value = DialogState.Idle
    }

    fun getDeleteDialogState(): MutableStateFlow<DialogState> {
        return deleteDialogState
    }
}
