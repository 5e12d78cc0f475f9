/*
 * Request body for creating a chat session; the name may be omitted.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class CreateChatSessionRequest(
    val name: String? = null
)
