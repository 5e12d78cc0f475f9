/*
 * Maps network file metadata, one record or a list, to DriveFileMetadata, copying most fields
 * unchanged.
 */
@file:JvmName("DriveFileMetadataKt")

package net.fenbevo.donut.firefly_api.model

fun List<NetworkDriveFileMetadata>.asDriveFileMetadata() =
    this.map { it.asDriveFileMetadata() }

/**
 * id takes fileId for type File and folderId for any other or null type; isDocument is fixed to
 * false and the StringRes fields stay 0.
 */
fun NetworkDriveFileMetadata.asDriveFileMetadata() =
    DriveFileMetadata(
        id = if (type == FileMetadataType.File) fileId else folderId,
        name = name,
        parentFolderId = parentFolderId,
        createdTime = createdTime,
        modifiedTime = modifiedTime,
        fenbevoId = fenbevoId,
        propertySize = propertySize,
        accessMode = accessMode,
        type = type,
        isDocument = false,
        teamId = teamId,
        spaceId = spaceId,
        accessRole = accessRole,
        inviteRole = inviteRole,
        teammateRole = teammateRole,
        spaceMemberRole = spaceMemberRole,
        childCount = childCount,
        )
