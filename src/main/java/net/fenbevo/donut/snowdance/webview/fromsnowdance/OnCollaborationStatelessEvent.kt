/*
 * Handles collaboration events pushed from the web side: invoke parses the JSON param and acts on
 * its action. Trash and invitee events show dialogs at once, and invitee events do so only when
 * fenbevoId equals the session's current file id. Teammate-role and metadata changes ask
 * FireflyViewModel for the invitee role in a coroutine and pass it to handleRoleChanged, which
 * shows a dialog only when that role differs from the one the editor's editability implies. A
 * snapshot-restore wait shows a toast, then reloads the web bridge.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import resources.ResourceErrorCode
import util.GsonHolder
import app.common.Toaster
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessMode
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessRole
import net.fenbevo.donut.firefly_api.model.TeammateRole
import net.fenbevo.donut.snowdance.useraction.DialogAction
import net.fenbevo.donut.snowdance.viewmodel.DialogViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.FireflyViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import session.Session

class OnCollaborationStatelessEvent(
    private val editor: EditorViewModel,
    private val dialogVm: DialogViewModel,
    private val session: Session,
    private val firefly: FireflyViewModel,
    private val web: WebBridge,
    private val param: String,
) : FromSnowdance {

    @Keep
    private data class Metadata(
        val name: String?,
        val accessMode: FileMetadataAccessMode?,
        val accessRole: FileMetadataAccessRole?
    )

    @Keep
    private data class Param(
        val action: Action,
        val role: TeammateRole,
        val fenbevoId: String?,
        val metadata: Metadata?,
    )

    enum class Action {
        @SerializedName("file-move-to-trash") FileMoveToTrash,
        @SerializedName("invitee-removed") InviteeRemoved,
        @SerializedName("invitee-role-changed") InviteeRoleChanged,
        @SerializedName("teammate-role-changed") TeammateRoleChanged,
        @SerializedName("file-metadata-changed") FileMetadataChanged,
        @SerializedName("wait-restore-snapshot") WaitRestoreSnapshot,
    }

    /**
     * Returns at once. The role is fetched in the editor's viewModelScope and applied later, so
     * the role sent with the event is not used on this path.
     */
    private fun computeNewRole() {
        editor.viewModelScope.launch {
            val newRole = firefly.computeInviteeRole(session.currentFileId())
            handleRoleChanged(newRole)
        }
    }

    /**
     * The current role is taken only from isEditable. With an editable editor, a newRole of editor
     * returns early and viewer shows RoleChangedToViewer. none never matches, so it always shows
     * FileUnavailable. null, which computeInviteeRole may return, does nothing.
     */
    private fun handleRoleChanged(newRole: TeammateRole?) {
        val actualRole = if (editor.isEditable) TeammateRole.editor else TeammateRole.viewer
        if (newRole == actualRole) return // role has not changed actually
        when (newRole) {
            TeammateRole.none -> dialogVm.show(DialogAction.FileUnavailable)
            TeammateRole.editor -> dialogVm.show(DialogAction.RoleChangedToEditor)
            TeammateRole.viewer -> dialogVm.show(DialogAction.RoleChangedToViewer)
            null -> {}
        }
    }

    override fun invoke() {
        val parsed = GsonHolder.gson.fromJson(param, Param::class.java)
        when (parsed.action) {
            Action.FileMoveToTrash -> dialogVm.show(DialogAction.FileNotFound)
            Action.InviteeRemoved -> {
                if (parsed.fenbevoId == session.currentFileId()) {
                    dialogVm.show(DialogAction.FileUnavailable)
                }
            }
            Action.InviteeRoleChanged -> {
                if (parsed.fenbevoId == session.currentFileId()) {
                    handleRoleChanged(parsed.role)
                }
            }
            Action.TeammateRoleChanged -> {
                computeNewRole()
            }
            Action.FileMetadataChanged -> {
                computeNewRole()
            }
            Action.WaitRestoreSnapshot -> {
                // Because this runs in viewModelScope, the five-second wait and the reload are
                // cancelled if the editor view model is cleared first.
                editor.viewModelScope.launch {
                    Toaster.show(ResourceErrorCode.restoringSnapshot)
                    delay(5000)
                    web.reload()
                }
            }
        }
    }
}
