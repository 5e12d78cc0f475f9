/*
 * Gson model for one page of drive item metadata and an optional lastKey.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListDriveWithPaginationResponse(
    @SerializedName("items")
    val items: List<NetworkDriveFileMetadata>,
    @SerializedName("lastKey")
    val lastKey: String? = null
)
