package net.fenbevo.donut.snowdance.model

import androidx.annotation.Keep
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessRole

/**
 * color defaults from fenbevoId, so collaborators with the same id always share a color.
 */
@Keep
data class Collaborator(
    val name: String = "",
    val fenbevoId: String = "",
    val avatarUrl: String = "",
    val color: String = getAvatarColor(fenbevoId),
    val email: String = "",
    val role: FileMetadataAccessRole = FileMetadataAccessRole.Viewer,
)
