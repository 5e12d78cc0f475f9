package coordinator

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import model.CloudFile
import model.Space
import model.Team
import network.ApiException
import org.jetbrains.compose.resources.StringResource
import repository.DriveRepository
import repository.TeamRepository
import repository.TeamSpaceRepository
import resources.convert
import resources.convert_sign_in_message
import resources.team_menu_title
import java.io.File
import resources.Res
import resources.delete_space
import resources.delete_space_message
import resources.delete_team
import resources.delete_team_message
import resources.leave_team
import resources.leave_team_message
import resources.quarantined_message
import resources.quarantined_title
import resources.rename_team
import resources.team_forbidden_message

/** A question or notice the coordinator puts up; [answer] completes when the user closes it. */
sealed class CoordinatorDialog(val title: StringResource, val message: StringResource?) {
    val answer = CompletableDeferred<String?>()

    /** A yes/no question; the answer is "" for yes, null for no. */
    class Confirm(title: StringResource, message: StringResource, val destructive: Boolean) : CoordinatorDialog(title, message)

    /** Asks for a name, starting from [initial]; the answer is the name, null when cancelled. */
    class Prompt(title: StringResource, val initial: String) : CoordinatorDialog(title, null)

    class Notice(title: StringResource, message: StringResource) : CoordinatorDialog(title, message)
}

/**
 * Puts up the confirmations, prompts and notices of the document lists, one at a time, and runs
 * the work that follows them in its own scope (so that it outlives the screen that asked).
 */
class Coordinator(
    private val context: Context,
    private val drive: DriveRepository,
    private val teams: TeamRepository,
    private val spaces: TeamSpaceRepository,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _dialog = MutableStateFlow<CoordinatorDialog?>(null)
    val dialog: StateFlow<CoordinatorDialog?> = _dialog.asStateFlow()

    private suspend fun ask(dialog: CoordinatorDialog): String? {
        while (!_dialog.compareAndSet(null, dialog)) _dialog.first { it == null }
        try {
            return dialog.answer.await()
        } finally {
            if (_dialog.value === dialog) _dialog.value = null
        }
    }

    /** Closes the current dialog with an answer. */
    fun answer(value: String?) {
        _dialog.value?.answer?.complete(value)
    }

    private suspend fun confirm(title: StringResource, message: StringResource, block: suspend () -> Unit) {
        if (ask(CoordinatorDialog.Confirm(title, message, true)) != null) block()
    }

    suspend fun confirmDeleteSpace(space: Space, block: suspend () -> Unit) = confirm(Res.string.delete_space, Res.string.delete_space_message, block)

    suspend fun confirmDeleteTeam(team: Team, block: suspend () -> Unit) = confirm(Res.string.delete_team, Res.string.delete_team_message, block)

    suspend fun confirmLeaveTeam(team: Team, block: suspend () -> Unit) = confirm(Res.string.leave_team, Res.string.leave_team_message, block)

    /** Asks for the team's new name; [block] gets it when the user gives one that differs. */
    suspend fun promptRenameTeam(team: Team, block: suspend (String) -> Unit) {
        val name = ask(CoordinatorDialog.Prompt(Res.string.rename_team, team.name))?.trim()
        if (!name.isNullOrEmpty() && name != team.name) block(name)
    }

    /** Tells the user why the server refused; true when the error was one it knows. */
    suspend fun handleError(error: Throwable, team: Team?): Boolean {
        if (error !is ApiException || error.status != 403) return false
        ask(CoordinatorDialog.Notice(Res.string.team_menu_title, Res.string.team_forbidden_message))
        return true
    }

    /** Explains that a reported file can't be opened while it is reviewed. */
    suspend fun showQuarantinedNotice() {
        ask(CoordinatorDialog.Notice(Res.string.quarantined_title, Res.string.quarantined_message))
    }

    /**
     * Makes a cloud map of a map on this device: a copy goes to the selected space (or the selected
     * team's first space); [onDone] runs once it is there. Without a space the user is told to sign in.
     */
    suspend fun convert(document: CloudFile, onDone: () -> Unit) {
        val team = teams.selectedTeam.value
        val space = spaces.selectedSpace.value
            ?: team?.let { spaces.refreshSpaces(it.id); spaces.teamSpaces(it).first().firstOrNull() }
        if (space == null) {
            ask(CoordinatorDialog.Notice(Res.string.convert, Res.string.convert_sign_in_message))
            return
        }
        val uri = if (document.id.startsWith("/")) Uri.fromFile(File(document.id)) else Uri.parse(document.id)
        val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
        drive.uploadBytes(space.id, document.name, bytes)
        onDone()
    }
}
