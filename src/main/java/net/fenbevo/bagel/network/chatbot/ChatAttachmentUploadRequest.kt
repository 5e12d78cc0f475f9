/*
 * Serializable upload request with a mimetype and a Long file size; type defaults to
 * "chat-attachment".
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class ChatAttachmentUploadRequest(
    val mimetype: String,
    val fileSize: Long,
    val type: String = "chat-attachment"
)
