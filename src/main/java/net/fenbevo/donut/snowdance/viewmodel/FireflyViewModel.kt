/*
 * Handles two actions for one file: working out the role an invitee gets, and uploading a
 * thumbnail through FireflyRepository. The role combines the file's metadata, the session user's
 * team role and their invitation. Both are suspend functions to be called from a coroutine.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.lifecycle.ViewModel
import kotlin.coroutines.cancellation.CancellationException
import app.common.Loggable
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessMode
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessRole
import net.fenbevo.donut.firefly_api.model.InviteRole
import net.fenbevo.donut.firefly_api.model.TeammatePayload
import net.fenbevo.donut.firefly_api.model.TeammateRole
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import net.fenbevo.donut.snowdance.repository.FireflyRepository
import net.fenbevo.donut.snowdance.webview.fromsnowdance.ThumbnailParams

class FireflyViewModel(
    private val repo: FireflyRepository,
    private val driveRepo: DriveRepository,
    private val fileId: String,
) : ViewModel(),
    Loggable {
    suspend fun computeInviteeRole(sessionId: String): TeammateRole =
        try {
            val fileInfo = driveRepo.getFileMetadata(fileId)

            // Edit access if the file's fileId equals sessionId, or if the file is not private and
            // its access role is Editor; && binds tighter than ||.
            val isEditAuth = fileInfo.fileId == sessionId || fileInfo.accessMode != FileMetadataAccessMode.Private && fileInfo.accessRole == FileMetadataAccessRole.Editor
            val isViewAuth = fileInfo.accessMode != FileMetadataAccessMode.Private && fileInfo.accessRole == FileMetadataAccessRole.Viewer

            // The team is teamId, falling back to fenbevoId. A failed lookup counts as no team role,
            // not an error.
            val teamMemberPayloadRole = runCatching { repo.getSessionUserTeammatePayload(fileInfo.teamId ?: fileInfo.fenbevoId).role }.getOrNull()
            val isEditTeamAuth = teamMemberPayloadRole != null && teamMemberPayloadRole != TeammatePayload.Role.viewer
            val isViewOnlyTeamAuth = teamMemberPayloadRole != null && teamMemberPayloadRole == TeammatePayload.Role.viewer

            // A failed invite lookup counts as no invitation, not an error.
            val inviteeRole = runCatching { repo.getSessionUserInviteeRole(fileId) }.getOrNull()
            val isEditInviteAuth = inviteeRole == InviteRole.editor
            val isViewInviteAuth = inviteeRole == InviteRole.viewer

            // Any edit grant beats any view grant: a team viewer who is also invited as editor
            // gets editor.
            when {
                isEditAuth || isEditTeamAuth || isEditInviteAuth -> TeammateRole.editor
                isViewAuth || isViewOnlyTeamAuth || isViewInviteAuth -> TeammateRole.viewer
                else -> TeammateRole.none
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not turned into TeammateRole.none; any other
            // failure, such as the metadata fetch, yields none.
            throw e
        } catch (e: Throwable) {
            TeammateRole.none
        }

    suspend fun uploadThumbnail(thumbnail: ThumbnailParams) {
        // Uses the fileId from the params, not this view model's fileId.
        repo.uploadThumbnail(thumbnail.fileId, thumbnail.content)
    }
}
