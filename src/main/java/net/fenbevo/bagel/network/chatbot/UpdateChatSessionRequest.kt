/*
 * Request body for updating a session's name or askMode; both are optional.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.Serializable

@Serializable
data class UpdateChatSessionRequest(
    val name: String? = null,
    val askMode: Boolean? = null
)
