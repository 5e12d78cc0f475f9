package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Request body listing the folders and files of a trash move
 */
@Serializable
data class TrashMoveRequest(
    val folderIds: List<String>? = null,
    val fileIds: List<String>? = null
)
