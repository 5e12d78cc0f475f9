/*
 * Serializable reply with a required file id and a mimetype that decodes to null when absent.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class ChatAttachmentConfirmResponse(
    val fileId: String,
    val mimetype: String? = null
)
