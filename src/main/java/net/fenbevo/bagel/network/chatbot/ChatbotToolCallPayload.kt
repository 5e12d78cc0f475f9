/*
 * Holds one tool call's name, display name, input, output, error flag, details and progress logs
 * as serializable data.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Only toolCallId lacks a default, so JSON missing any other field still decodes.
 */
@Serializable
data class ChatbotToolCallPayload(
    val toolCallId: String,
    val name: String = "",
    val displayName: String = "",
    val input: JsonObject = JsonObject(emptyMap()),
    val output: JsonElement? = null,
    val isError: Boolean? = null,
    val details: JsonObject? = null,
    val progressLogs: List<String>? = null
)
