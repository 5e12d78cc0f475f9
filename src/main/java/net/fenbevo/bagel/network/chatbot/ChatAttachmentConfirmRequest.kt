/*
 * Serializable request body carrying an upload token, with both preflight flags defaulting to
 * true.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class ChatAttachmentConfirmRequest(
    val uploadToken: String,
    val ocrPreflight: Boolean = true,
    val documentPreflight: Boolean = true
)
