/*
 * Serializable team metadata in which every field is required except imageUrl, which defaults to
 * null; timestamps stay unparsed strings.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamMetadata (

    val teamId: String,

    val creator: String,

    val name: String,

    val type: TeamType,

    val createdTime: String,

    val modifiedTime: String,

    val imageUrl: String? = null

)
