package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * The bodies the drive's requests send.
 */
data class CreateFolderRequest(
    @SerializedName("name") val name: String,
    @SerializedName("parentId") val parentId: String,
)

/**
 * Files and folders to move (parentId: the destination) or to duplicate (parentId null: next to
 * themselves).
 */
data class DriveMoveRequest(
    @SerializedName("folderIds") val folderIds: List<String>,
    @SerializedName("fileIds") val fileIds: List<String>,
    @SerializedName("parentId") val parentId: String? = null,
)

fun List<FireflyFileMetadata>.toDriveMoveRequest(parentId: String? = null) = DriveMoveRequest(
    folderIds = filter { it.type == FileMetadataType.Folder }.map { it.id },
    fileIds = filter { it.type == FileMetadataType.File }.map { it.id },
    parentId = parentId,
)

/**
 * Trashed files and folders to delete for good.
 */
data class DriveRemoveRequest(
    @SerializedName("folderIds") val folderIds: List<String>,
    @SerializedName("fileIds") val fileIds: List<String>,
)

fun List<FireflyFileMetadata>.toDriveRemoveRequest() = DriveRemoveRequest(
    folderIds = filter { it.type == FileMetadataType.Folder }.map { it.id },
    fileIds = filter { it.type == FileMetadataType.File }.map { it.id },
)

data class ChangeFileAccessModeRequest(
    @SerializedName("accessMode") val accessMode: FileMetadataAccessMode,
    @SerializedName("password") val password: String? = null,
)

data class ChangeInviteeRoleRequest(
    @SerializedName("inviteeId") val inviteeId: String,
    @SerializedName("role") val role: FileMetadataInviteRole,
)

data class RemoveInviteeRequest(
    @SerializedName("inviteeId") val inviteeId: String,
)

data class SendEmailInvitationsRequest(
    @SerializedName("emails") val emails: List<String>,
    @SerializedName("phones") val phones: List<String>,
    @SerializedName("role") val role: Role,
    @SerializedName("message") val message: String,
) {
    enum class Role(val value: String) {
        @SerializedName("viewer") Viewer("viewer"),
        @SerializedName("editor") Editor("editor"),
    }
}

data class GetSharedContentJsonRequest(
    @SerializedName("password") val password: String? = null,
)
