/*
 * Serializable ticket pairing a presigned URL with an upload token; expiresAt is optional.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class ChatAttachmentUploadTicket(
    val presignedUrl: String,
    val uploadToken: String,
    val expiresAt: Long? = null
)
