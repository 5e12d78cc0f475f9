/*
 * Response to session creation; sessionId has no default, so decoding fails without it.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class CreateChatSessionResponse(
    val sessionId: String
)
