/*
 * Drives the trash root list from TrashRootRepository's fixed two entries. Pull-to-refresh and
 * search are turned off, and no dropdown or selection actions are offered, so the screen only lets
 * the user open one of the entries. A small header labels the list.
 */
package net.fenbevo.donut.firefly.vm

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.repo.TrashRootRepository
import net.fenbevo.donut.firefly.useraction.FileAction
import net.fenbevo.donut.firefly.useraction.SelectionAction
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata

class TrashRootViewModel(
    repo: TrashRootRepository,
    errorManager: ErrorManager,
) : AbstractListFileViewModel(
    repo,
    errorManager
) {

    /**
     * The repository's fetch does nothing, so a refresh would not change the list.
     */
    override fun supportPullToRefresh(): Boolean = false

    override fun supportSearch(): Boolean = false

    override fun getDropdownActions(
        selectedOne: Boolean,
        selectedFolder: Boolean,
        selectedAny: Boolean
    ): List<FileAction> {
        // The list is empty whatever the selection flags are.
        return listOf()
    }

    override fun getSelectionActions(): List<SelectionAction<DriveFileMetadata>> {
        return listOf()
    }

    @Composable
    override fun ListHeader() {
        // Header text from R.string.Q0 at 12sp.
        Text(stringResource(R.string.Q0), fontSize = 12.sp)
    }
}
