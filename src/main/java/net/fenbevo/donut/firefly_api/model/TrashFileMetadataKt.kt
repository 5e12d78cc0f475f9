/*
 * Converts trashed items into TrashFileMetadata and tags every result with the trash parent id the
 * caller passes. The public list extension maps each item through the private single-item
 * converter, so order and count are kept.
 */
@file:JvmName("TrashFileMetadataKt")

package net.fenbevo.donut.firefly_api.model

fun List<TrashedItem>.asTrashFileMetadata(trashParentId: String): List<TrashFileMetadata> {
    return map { it.asTrashFileMetadata(trashParentId) }
}

private fun TrashedItem.asTrashFileMetadata(trashParentId: String): TrashFileMetadata {
    // The id is fileId for a File and folderId for any other type, a null type included.
    // trashedDate comes from the TrashedItem itself, and the other values come from its metadata.
    // isDocument and spaceMemberRole are not copied, so they keep their defaults of false and
    // null.
    return TrashFileMetadata(
        id = if (metadata.type == FileMetadataType.File) metadata.fileId else metadata.folderId,
        name = metadata.name,
        parentFolderId = metadata.parentFolderId,
        createdTime = metadata.createdTime,
        modifiedTime = metadata.modifiedTime,
        fenbevoId = metadata.fenbevoId,
        propertySize = metadata.propertySize,
        accessMode = metadata.accessMode,
        type = metadata.type,
        teamId = metadata.teamId,
        spaceId = metadata.spaceId,
        accessRole = metadata.accessRole,
        inviteRole = metadata.inviteRole,
        teammateRole = metadata.teammateRole,
        childCount = metadata.childCount,
        trashParentId = trashParentId,
        trashedDate = trashedDate,
    )
}
