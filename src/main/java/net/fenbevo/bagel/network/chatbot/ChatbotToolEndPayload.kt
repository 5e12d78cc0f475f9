/*
 * Carries a finished tool call's output, details and error flag, matched by toolCallId, its only
 * required field.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Serializable
data class ChatbotToolEndPayload(
    val toolCallId: String,
    val output: JsonElement? = null,
    val details: JsonObject? = null,
    val isError: Boolean? = null
)
