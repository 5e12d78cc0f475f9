/*
 * Serializable chat session history; absent keys decode to no messages, askMode false, and null
 * usage, model id and thinking level.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class ChatSessionHistoryResponse(
    val messages: List<ChatMessage> = emptyList(),
    val sessionUsage: ChatbotUsagePayload? = null,
    val askMode: Boolean = false,
    val modelId: String? = null,
    val thinkingLevel: String? = null
)
