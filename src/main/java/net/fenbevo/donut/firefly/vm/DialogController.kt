/*
 * Holds the one dialog the drive shows as Compose state. Each show method replaces it with a new
 * FireflyDialog and hide sets it to null, so at most one dialog is open and its readers recompose
 * on each change.
 */
package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.firefly.useraction.ExceedFilesLimitReason

/**
 * The dialog the drive shows (compose.Host draws it); text is what its field starts with.
 */
data class FireflyDialog(
    val kind: Kind,
    val text: String = "",
    val multiple: Boolean = false,
    val reason: ExceedFilesLimitReason? = null,
    val limit: Int = 0,
) {
    enum class Kind {
        CreateFolder, RenameFile, NewTeam, RenameTeam, NewTeamSpace, RenameTeamSpace, DeleteTeam, DeleteTeamSpace,
        DeleteTrashFile, EmptyTrash, LeaveTeam, RemoveMe, ExceedFilesLimit,
    }
}

class DialogController : ViewModel() {
    /**
     * Only this class assigns it; null means no dialog is shown.
     */
    var dialog by mutableStateOf<FireflyDialog?>(null)
        private set

    /**
     * A new FireflyDialog is built every time, so multiple, reason and limit fall back to their
     * defaults for these kinds.
     */
    private fun show(kind: FireflyDialog.Kind, text: String = "") {
        dialog = FireflyDialog(kind, text)
    }

    fun hide() {
        dialog = null
    }

    fun showCreateFolderDialog() = show(FireflyDialog.Kind.CreateFolder)

    fun showRenameFile(name: String) = show(FireflyDialog.Kind.RenameFile, name)

    fun showNewTeam() = show(FireflyDialog.Kind.NewTeam)

    fun showRenameTeam(name: String) = show(FireflyDialog.Kind.RenameTeam, name)

    fun showNewTeamSpace() = show(FireflyDialog.Kind.NewTeamSpace)

    fun showRenameTeamSpace(name: String) = show(FireflyDialog.Kind.RenameTeamSpace, name)

    fun showDeleteTeamDialog() = show(FireflyDialog.Kind.DeleteTeam)

    fun showDeleteTeamSpaceDialog() = show(FireflyDialog.Kind.DeleteTeamSpace)

    /**
     * multiple is passed through for the dialog to word itself; text stays empty.
     */
    fun showDeleteTrashFileDialog(multiple: Boolean) {
        dialog = FireflyDialog(FireflyDialog.Kind.DeleteTrashFile, multiple = multiple)
    }

    fun showEmptyTrashDialog() = show(FireflyDialog.Kind.EmptyTrash)

    fun showLeaveTeamDialog() = show(FireflyDialog.Kind.LeaveTeam)

    fun showRemoveMe() = show(FireflyDialog.Kind.RemoveMe)

    /**
     * The only kind that carries reason and limit; reportUpload in FireflyModule passes both.
     */
    fun showExceedFilesLimit(reason: ExceedFilesLimitReason, limit: Int) {
        dialog = FireflyDialog(FireflyDialog.Kind.ExceedFilesLimit, reason = reason, limit = limit)
    }
}
