/*
 * Serializable URL detail record; every field has a default, so keys missing from decoded input
 * become empty, false or null.
 */
package net.fenbevo.bagel.network.api

import kotlinx.serialization.Serializable

@Serializable
data class URLDetailData(
    val id: String = "",
    val title: String? = null,
    val isVideoUrl: Boolean = false,
    val thumbnail: String? = null,
    val thumbnails: List<String> = emptyList(),
    val embedUrl: String? = null,
    val preview: PreviewData? = null
)
