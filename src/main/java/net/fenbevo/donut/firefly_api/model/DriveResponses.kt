package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * The answers of the drive's requests.
 */
data class DriveMetadataResponse(
    @SerializedName("metadata") val metadata: NetworkDriveFileMetadata,
)

data class FileMetadataResponse(
    @SerializedName("metadata") val metadata: FileMetadata,
)

/**
 * The folders from the top of a team or space down to the folder asked for, itself included.
 */
data class FolderPathsResponse(
    @SerializedName("parents") val parents: List<NetworkDriveFileMetadata>,
)

data class UploadFileResponse(
    @SerializedName("metadata") val metadata: FileMetadata? = null,
)

data class UserProfile(
    @SerializedName("name") val name: String,
    @SerializedName("user") val user: String,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("primaryEmail") val primaryEmail: String? = null,
)

data class UserProfileResponse(
    @SerializedName("profile") val profile: UserProfile,
)

/**
 * A folder with the folders below it.
 */
data class RecursiveFolderMetadata(
    @SerializedName("metadata") val metadata: NetworkDriveFileMetadata,
    @SerializedName("children") val children: List<RecursiveFolderMetadata> = emptyList(),
)

/**
 * An entry of the trash: what was trashed, and when.
 */
data class TrashedItem(
    @SerializedName("metadata") val metadata: NetworkDriveFileMetadata,
    @SerializedName("trashedDate") val trashedDate: String? = null,
)

data class ListTrashResponse(
    @SerializedName("parents") val parents: List<NetworkDriveFileMetadata>,
    @SerializedName("items") val items: List<TrashedItem>,
)

/**
 * Why an upload was refused (the message of a refused upload).
 */
enum class UploadFileErrorType(val value: String) {
    Unknown("unknown"),
    FileNotFound("file_not_found"),
    ParentFolderNotFound("parent_folder_not_found"),
    ExceedFilesLimit("exceed_files_limit");

    companion object {
        fun of(value: String?) = entries.firstOrNull { it.value == value } ?: Unknown
    }
}
