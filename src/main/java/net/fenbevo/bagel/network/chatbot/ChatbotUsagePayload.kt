/*
 * Token counts and credits for usage; every field is nullable with a null default, so any subset
 * decodes.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class ChatbotUsagePayload(
    val input: Long? = null,
    val output: Long? = null,
    val cacheRead: Long? = null,
    val cacheWrite: Long? = null,
    val totalTokens: Long? = null,
    val credits: Double? = null
)
