/*
 * Serializable file-sharing details; every field is nullable and becomes null when its key is
 * absent.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FenbeVoSharingFileMetadata(
    val fileId: String? = null,
    val fenbevoId: String? = null,
    val accessMode: AccessMode? = null,
    val parentFolderId: String? = null,
    val teamId: String? = null,
    val teamName: String? = null
)
