/*
 * Builds the request body naming items to move, with folder ids and file ids serialized under
 * separate keys.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class TrashMoveRequest(
    @SerializedName("folderIds")
    val folderIds: List<String>? = null,
    @SerializedName("fileIds")
    val fileIds: List<String>? = null,
)

/**
 * An item whose type is null, or is neither Folder nor File, lands in neither list. An empty input
 * gives two empty lists, not nulls.
 */
fun List<FireflyFileMetadata>.toTrashMoveRequest(): TrashMoveRequest {
    return TrashMoveRequest(
        folderIds = this.filter { it.type == FileMetadataType.Folder }.map { it.id },
        fileIds = this.filter { it.type == FileMetadataType.File }.map { it.id },
    )
}
