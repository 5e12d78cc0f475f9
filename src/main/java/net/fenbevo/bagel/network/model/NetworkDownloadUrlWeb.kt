/*
 * Serializable pair of url and name, both required because neither has a default.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
class NetworkDownloadUrlWeb(
    val url: String,
    val name: String,
)
