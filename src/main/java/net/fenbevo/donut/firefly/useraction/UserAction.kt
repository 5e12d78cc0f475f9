package net.fenbevo.donut.firefly.useraction

import androidx.annotation.StringRes
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.vm.DialogController

/**
 * Something the user does in the cloud drive. ActionExecutor makes it from its ActionEnum and the
 * screen's ActionEffect runs it.
 */
fun interface UserAction {
    suspend fun exec()
}

/** The actions name the same type under these names too. */
typealias UserAction2 = UserAction

typealias Action = UserAction

/**
 * Closes the dialog that is open.
 */
open class HideDialog(private val dialog: DialogController) : UserAction {
    override suspend fun exec() {
        dialog.hide()
    }
}

/**
 * What ActionViewModel.performAction does to the files the user works on.
 */
enum class FileOperation(@StringRes val failure: Int) {
    MoveToTrash(R.string.firefly_trash_failed),
    Duplicate(R.string.something_wrong),
    DeleteTrashFile(R.string.firefly_delete_failed),
    EmptyTrash(R.string.firefly_delete_failed),
    DeleteRecent(R.string.something_wrong),
    RemoveMe(R.string.something_wrong),
}

/**
 * An entry of a file's menu: its title and the action it dispatches.
 */
enum class FileAction(@StringRes val title: Int, val action: FireflyAction) {
    Rename(R.string.firefly_rename, FireflyAction.ShowRenameFileDialog),
    Move(R.string.firefly_move, FireflyAction.ShowMoveFile),
    MoveDocument(R.string.firefly_move, FireflyAction.ShowMoveDocument),
    Duplicate(R.string.firefly_duplicate, FireflyAction.Duplicate),
    MoveToTrash(R.string.firefly_move_to_trash, FireflyAction.MoveToTrash),
    CopyLink(R.string.firefly_copy_link, FireflyAction.CopyShareLink),
    Restore(R.string.firefly_restore, FireflyAction.RestoreTrashFile),
    DeleteForever(R.string.firefly_delete_forever, FireflyAction.ShowDeleteTrashFileDialog),
    ShowLocation(R.string.firefly_show_location, FireflyAction.ShowMapLocation),
    RemoveFromRecent(R.string.firefly_remove_from_recent, FireflyAction.DeleteRecent),
    RemoveMe(R.string.firefly_remove_me, FireflyAction.ShowRemoveMeDialog),
}

/**
 * An action on the files selected in a list; T is the type of the list's entries.
 */
class SelectionAction<T>(val action: FileAction)

/**
 * Why a new file is refused: whose files limit the team reached.
 */
enum class ExceedFilesLimitReason {
    ExceedFilesLimitForMyWorks,
    ExceedFilesLimitForMyTeam,
    ExceedFilesLimitForMember,
}
